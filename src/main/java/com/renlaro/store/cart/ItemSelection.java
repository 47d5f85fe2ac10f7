package com.renlaro.store.cart;

import com.renlaro.store.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared holder whose setters copy into lists kept for its lifetime. Passing the list from
 * getSecondaryItems back to its setter therefore empties it.
 */
public class ItemSelection {
    private static ItemSelection mInstance = new ItemSelection();
    private ArrayList<Product> mPrimaryItems = new ArrayList<>();

    private ItemSelection() {
    }

    public static ItemSelection getInstance() {
        return mInstance;
    }

    private List<Product> mSecondaryItems = new ArrayList<>();

    public void setPrimaryItems(ArrayList<Product> primaryItems) {
        this.mPrimaryItems.clear();
        this.mPrimaryItems.addAll(primaryItems);
    }

    public void setSecondaryItems(List<Product> secondaryItems) {
        this.mSecondaryItems.clear();
        this.mSecondaryItems.addAll(secondaryItems);
    }

    public List<Product> getSecondaryItems() {
        return mSecondaryItems;
    }
}
