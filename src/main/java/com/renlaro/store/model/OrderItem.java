package com.renlaro.store.model;

/**
 * One row of the earnings list: a title and its price as shown, under a section whose header is
 * sectionTitle.
 */
public class OrderItem {

    private String sectionTitle;
    private String title;
    private String price;

    public OrderItem(String sectionTitle, String title, String price) {
        this.sectionTitle = sectionTitle;
        this.title = title;
        this.price = price;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
