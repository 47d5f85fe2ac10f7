/*
 * Base for home screens. onCreate casts the host to HomeActivity for subclasses and throws if
 * hosted elsewhere; onClick does nothing unless overridden.
 */
package com.renlaro.store.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.renlaro.store.HomeActivity;

public class HomeFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    protected HomeActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (HomeActivity) getActivity();
    }

    @Override
    public void onClick(View v) {

    }
}
