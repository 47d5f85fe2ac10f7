package com.renlaro.store.model;

/**
 * One choice of a promo code's recurrence (a day, a week of the month or a month): the text shown,
 * the value sent, and whether it is ticked.
 */
public class RecursionData {

    private String data;
    private String value;
    private boolean selected;

    public RecursionData(String data, String value, boolean selected) {
        this.data = data;
        this.value = value;
        this.selected = selected;
    }

    public String getData() {
        return data;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
