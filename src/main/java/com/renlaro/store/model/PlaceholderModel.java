/*
 * Declares an empty class with no fields, no methods and no behavior of its own.
 */
package com.renlaro.store.model;

public class PlaceholderModel {
}
