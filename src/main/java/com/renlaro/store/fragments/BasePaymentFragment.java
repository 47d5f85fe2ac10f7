/*
 * Gives payment screens a typed handle to their host. onCreate casts the host activity, so the
 * fragment must sit in a PaymentActivity or the cast throws.
 */
package com.renlaro.store.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.renlaro.store.PaymentActivity;

public abstract class BasePaymentFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    protected PaymentActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PaymentActivity) getActivity();
    }

}
