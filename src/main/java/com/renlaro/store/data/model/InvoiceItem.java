package com.renlaro.store.data.model;

/**
 * One row of an order invoice: a title, a line under it and the price as shown.
 */
public class InvoiceItem {

    private String title;
    private String subTitle;
    private String price;

    public InvoiceItem(String title, String subTitle, String price) {
        this.title = title;
        this.subTitle = subTitle;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPrice() {
        return price;
    }
}
