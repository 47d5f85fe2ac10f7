/*
 * Read-only Gson target for a provider list reply. It holds only the success flag and the
 * providers list, which is null if the key is missing.
 */
package com.renlaro.store.response;

import com.renlaro.store.model.Provider;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProviderListResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("providers")
    @Expose
    private List<Provider> providers;

    public boolean isSuccess() {
        return success;
    }

    public List<Provider> getProviders() {
        return providers;
    }
}
