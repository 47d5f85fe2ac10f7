/*
 * Holds one payment gateway entry as parsed by Gson from JSON, giving read access to its key id,
 * name and server id; nothing here sets those fields after parsing.
 */
package com.renlaro.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PaymentGateway {
    @Expose
    @SerializedName("payment_key_id")
    private String paymentKeyId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("_id")
    private String id;
    private boolean flagged = false;

    public String getPaymentKeyId() {
        return paymentKeyId;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
