package com.renlaro.store.model;

/**
 * The location object of a Merchant. Nothing reads its contents, so it keeps none.
 */
public class Location {
}
