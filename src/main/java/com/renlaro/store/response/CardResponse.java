/*
 * Gson target for card replies. The same shape holds either a list under cards or a single record
 * under card, along with success and error_code. Whichever key the reply lacks leaves its getter
 * returning null.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Card;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("cards")
    @Expose
    private List<Card> cards;
    @SerializedName("card")
    @Expose
    private Card card;
    @SerializedName("error_code")
    @Expose
    private int errorCode;

    public List<Card> getCards() {
        return cards;
    }

    public boolean isSuccess() {
        return success;
    }

    public Card getCard() {
        return card;
    }

    public int getErrorCode() {
        return errorCode;
    }


}
