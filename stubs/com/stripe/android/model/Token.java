// Stand-in for Stripe's Token (com.stripe.android.model.Token): a token id for a card, made by the
// stand-in Stripe.
package com.stripe.android.model;

public class Token {

    private final String id;
    private final Card card;

    public Token(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    public String getId() {
        return id;
    }

    public Card getCard() {
        return card;
    }
}
