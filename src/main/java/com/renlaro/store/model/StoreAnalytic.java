package com.renlaro.store.model;

/**
 * The daily or weekly store analytic of the earnings reply. Nothing reads its contents, so it
 * keeps none.
 */
public class StoreAnalytic {
}
