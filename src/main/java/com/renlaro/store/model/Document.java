package com.renlaro.store.model;

/**
 * One entry of the documents list. Nothing reads its contents, so it keeps none.
 */
public class Document {
}
