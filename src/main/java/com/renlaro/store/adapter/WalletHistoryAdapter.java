/*
 * Lists wallet history entries for WalletHistoryFragment, one row per WalletHistoryItem.
 * bindHistory parses each entry's server timestamp with ErrorHandler's shared formats and splits
 * it into a date and a time, then fills in the ID, the status text and a signed, colored amount.
 * getStatusText turns the wallet status code into a string resource, and the transaction type
 * picks the sign, color and currency of the amount. Parse failures are logged through AppUtils
 * instead of being thrown.
 */
package com.renlaro.store.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.fragments.WalletHistoryFragment;
import com.renlaro.store.model.WalletHistoryItem;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class WalletHistoryAdapter extends RecyclerView.Adapter {

    private ArrayList<WalletHistoryItem> items;
    private WalletHistoryFragment owner;

    public WalletHistoryAdapter(WalletHistoryFragment owner,ArrayList<WalletHistoryItem> items) {
        this.items = items;
        this.owner=owner;
    }

    // Maps the wallet status code to its display text
    public static String getStatusText(Resources resources, int status) {
        switch (status) {
            case 1:
                return resources.getString(R.string.text_wallet_status_added_by_admin);
            case 2:
                return resources.getString(R.string.text_wallet_status_added_by_card);
            case 3:
                return resources.getString(R.string.text_wallet_status_added_by_referral);
            case 4:
                return resources.getString(R.string.text_wallet_status_order_charged);
            case 5:
                return resources.getString(R.string.text_wallet_status_order_refund);
            case 6:
                return resources.getString(R.string.text_wallet_status_order_profit);
            case 7:
                return resources.getString(R.string.text_wallet_status_order_cancellation_charge);
            case 8:
                return resources.getString(R.string.text_wallet_status_wallet_request_charge);
        }
        return "NA";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistory((HistoryViewHolder) holder, position);
    }

    /**
     * SetTextI18n is suppressed because the row text is built by string concatenation rather than
     * from formatted resources.
     */
    @SuppressLint("SetTextI18n")
    public void bindHistory(HistoryViewHolder holder, int position) {
        // createdAt must match serverDateFormat. If it fails to parse, none of the views below
        // are set for this row.
        WalletHistoryItem historyItem = items.get(position);
        try {
            Date date = ErrorHandler.getInstance().serverDateFormat.parse(historyItem.getCreatedAt());
            holder.dateView.setText(ErrorHandler.getInstance().dateFormat.format(date));
            holder.timeView.setText(ErrorHandler.getInstance().timeFormat.format(date));
            // Label and unique ID are joined by a space, e.g. label "ID" and unique ID "W123" give
            // "ID W123".
            holder.withdrawalIdView.setText(owner.getResources().getString(R.string.text_id) + " " + historyItem.getUniqueId());
            // Reads the fragment's resources, so the fragment must be attached while rows are
            // bound.
            holder.stateView.setText(getStatusText(owner.getResources(), historyItem.getWalletStatus()));

            // 1 = amount added, 2 = amount deducted
            switch (historyItem.getTransactionType())
            {
                // Added entries use the added color for both the status strip and the amount text,
                // plus the credit currency, e.g. amount 25 with currency "USD" shows "+", the
                // formatted 25, a space and "USD". Transaction types other than 1 and 2 leave the
                // strip and amount as the holder's previous binding set them.
                case 1:

                    holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(owner.getResources(),R.color.color_app_wallet_added,null));
                    holder.amountView.setTextColor(ResourcesCompat.getColor(owner.getResources(),R.color.color_app_wallet_added,null));
                   holder.amountView.setText("+"+ErrorHandler.getInstance().decimalFormat.format(historyItem.getAmount()) + " " + historyItem.getCreditCurrency());
                    break;
                // Deducted entries mirror case 1, with the deduct color, a "-" sign and the debit
                // currency.
                case 2:

                    holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(owner.getResources(),R.color.color_app_wallet_deduct,null));
                    holder.amountView.setTextColor(ResourcesCompat.getColor(owner.getResources(),R.color.color_app_wallet_deduct,null));
                    holder.amountView.setText("-"+ErrorHandler.getInstance().decimalFormat.format(historyItem.getAmount()) + " " + historyItem.getDebitCurrency());
                    break;

            }



        } catch (ParseException e) {
            // Only ParseException is caught; the class name serves as the log tag.
            AppUtils.logError(WalletHistoryAdapter.class.getName(), e);
        }
    }

    public HistoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallet_history, parent, false);
        return new HistoryViewHolder(view);
    }

    /**
     * Holds the item_wallet_history views, looked up once per holder so that binding does not
     * search the view tree again. statusIcon is a plain View used only for its background color.
     */
    protected class HistoryViewHolder extends RecyclerView.ViewHolder {
        CustomTextView withdrawalIdView;
        CustomFontTextViewTitle amountView;
        CustomTextView dateView, timeView;
        CustomFontTextViewTitle stateView;
        ImageView typeIcon;
        View statusIcon;


        public HistoryViewHolder(View itemView) {
            super(itemView);
            withdrawalIdView= itemView.findViewById(R.id.tvWithdrawalID);
            statusIcon = itemView.findViewById(R.id.ivWalletStatus);
            amountView = itemView.findViewById(R.id.tvTransactionAmount);
            dateView = itemView.findViewById(R.id.tvTransactionDate);
            stateView = itemView.findViewById(R.id.tvTransactionState);
            typeIcon = itemView.findViewById(R.id.ivTransactionType);
            timeView = itemView.findViewById(R.id.tvTransactionTime);
        }


    }

}
