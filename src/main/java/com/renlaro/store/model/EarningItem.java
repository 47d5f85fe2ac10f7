/*
 * Holds one key and value pair of strings, both null until set, with plain getters and setters.
 */
package com.renlaro.store.model;

public class EarningItem {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
