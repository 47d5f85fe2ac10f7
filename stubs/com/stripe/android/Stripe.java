// Stand-in for Stripe's Stripe (com.stripe.android.Stripe), a payment service reached over the
// network. The stand-in turns a valid card into a new token id at once, with no network, and
// charges nothing; a missing publishable key or an invalid card is reported through onError. It
// answers on the main looper, as the real one does.
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {

    public void createToken(final Card card, final String publishableKey, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(publishableKey)) {
                    callback.onError(new Exception("Invalid Publishable Key: You must use a valid publishable key to create a token."));
                } else if (card == null || !card.validateCard()) {
                    callback.onError(new Exception("Your card's details are invalid."));
                } else {
                    String id = "tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                    callback.onSuccess(new Token(id, card));
                }
            }
        });
    }
}
