/*
 * Gives earning screens a typed handle to their host. onCreate casts the host activity, so the
 * fragment must sit in an EarningActivity or the cast throws.
 */
package com.renlaro.store.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.renlaro.store.EarningActivity;

public abstract class BaseEarningFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    protected EarningActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (EarningActivity) getActivity();
    }

}
