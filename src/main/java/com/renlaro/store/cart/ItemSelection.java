package com.renlaro.store.cart;

import com.renlaro.store.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared holder whose setters copy into lists kept for its lifetime. Passing the list from
 * getProducts back to its setter therefore empties it.
 */
public class ItemSelection {
    private static ItemSelection mInstance = new ItemSelection();
    private ArrayList<Product> mItems = new ArrayList<>();

    private ItemSelection() {
    }

    public static ItemSelection getInstance() {
        return mInstance;
    }

    private List<Product> mProducts = new ArrayList<>();

    public void setItems(ArrayList<Product> items) {
        this.mItems.clear();
        this.mItems.addAll(items);
    }

    public void setProducts(List<Product> products) {
        this.mProducts.clear();
        this.mProducts.addAll(products);
    }

    public List<Product> getProducts() {
        return mProducts;
    }
}
