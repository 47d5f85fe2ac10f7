package com.renlaro.store.model;

/**
 * The cart object of a getCart reply. Callers only check whether it is there.
 */
public class Cart {
}
