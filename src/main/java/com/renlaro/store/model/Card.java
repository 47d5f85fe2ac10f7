package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A payment card in two roles. As a saved card (cards / card in CardResponse) it holds the server
 * id, the last four digits and whether it is the selected card. As a card typed in by the user it
 * is the Stripe card that is checked and turned into a payment token; Stripe's fields are not
 * read or written by Gson.
 */
public class Card extends com.stripe.android.model.Card {

    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("last_four")
    private String lastFour;
    @Expose
    @SerializedName("is_default")
    private boolean selected;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        super(number, expMonth, expYear, cvc);
    }

    public String getId() {
        return id;
    }

    public String getLastFour() {
        return lastFour;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
