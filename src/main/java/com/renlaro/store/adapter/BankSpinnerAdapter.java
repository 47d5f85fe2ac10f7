/*
 * Feeds saved bank details into a spinner on the withdrawal screen, showing each entry's account
 * number. The same row, built by getCustomView from item_spinner_bank, serves both the closed
 * spinner and its drop-down list.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.renlaro.store.R;
import com.renlaro.store.WithdrawalActivity;
import com.renlaro.store.model.BankDetail;
import com.renlaro.store.widgets.CustomTextView;

import java.util.List;

public class BankSpinnerAdapter extends ArrayAdapter {

    private WithdrawalActivity activity;
    private LayoutInflater inflater;
    private List<BankDetail> banks;

    public BankSpinnerAdapter(WithdrawalActivity activity, int textViewResourceId, List<BankDetail> banks) {
        // Passing banks to the superclass makes ArrayAdapter's count and getItem follow the same
        // list that getCustomView indexes.
        super(activity, textViewResourceId, banks);
        this.activity = activity;
        this.banks = banks;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View row = inflater.inflate(R.layout.item_spinner_bank, parent, false);
        BankDetail bankDetail = banks.get(position);

        CustomTextView tvBankName = row.findViewById(R.id.tvBankName);

        tvBankName.setText(bankDetail.getAccountNumber());

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
