/*
 * Payment screen that only inflates the fragment_pay_pal layout. Its activity-created hook defers
 * to the base class, and its click handler does nothing.
 */
package com.renlaro.store.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlaro.store.R;

public class PayPalFragment extends BasePaymentFragment {

    private String className = PayPalFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_pal, container, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onClick(View v) {
    }
}
