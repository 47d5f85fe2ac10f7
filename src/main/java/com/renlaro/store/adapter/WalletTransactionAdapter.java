/*
 * Lists wallet withdrawal requests for WalletTransactionFragment, one row per WalletRequest.
 * bindTransaction splits the parsed creation time into a date and a time, then shows the ID, an
 * amount with its currency code, a status label from getStatusText, an icon for cash or bank
 * payment, and a cancel link only for requests that can still be cancelled. Taps on the cancel
 * link or the row's product layout go to the fragment, the first with the request's id and the
 * second with the whole WalletRequest.
 */
package com.renlaro.store.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.fragments.WalletTransactionFragment;
import com.renlaro.store.model.WalletRequest;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class WalletTransactionAdapter extends RecyclerView.Adapter {

    private ArrayList<WalletRequest> items;
    private WalletTransactionFragment owner;

    public WalletTransactionAdapter(WalletTransactionFragment owner,ArrayList<WalletRequest> items) {
        this.items = items;
        this.owner=owner;
    }

    /**
     * Request statuses 1 to 5 map to the created, accepted, transferred, completed and cancelled
     * strings; any other value returns "NA".
     */
    public static String getStatusText(Resources resources, int status) {
        switch (status) {
            case 1:
                return resources.getString(R.string.text_wallet_status_created);
            case 2:
                return resources.getString(R.string.text_wallet_status_accepted);
            case 3:
                return resources.getString(R.string.text_wallet_status_transferred);
            case 4:
                return resources.getString(R.string.text_wallet_status_completed);
            case 5:
                return resources.getString(R.string.text_wallet_status_cancelled);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTransaction((TransactionViewHolder) holder, position);
    }

    public void bindTransaction(TransactionViewHolder holder, int position) {
        WalletRequest transactionItem = items.get(position);
        try {
            // createdAt must match serverDateFormat. If it fails to parse, none of the views
            // below are set for this row.
            Date date = ErrorHandler.getInstance().serverDateFormat.parse(transactionItem.getCreatedAt());
            holder.dateView.setText(ErrorHandler.getInstance().dateFormat.format(date));
            holder.timeView.setText(ErrorHandler.getInstance().timeFormat.format(date));
            // E.g. label "ID" and unique ID "R77" give "ID R77".
            holder.withdrawalIdView.setText(owner.getResources().getString(R.string.text_id)+ " "  + transactionItem.getUniqueId());
            // Transferred and completed requests show the approved amount
           String amount= ErrorHandler.getInstance().decimalFormat.format( (transactionItem.getStatus() == 4 || transactionItem.getStatus() == 3) ? transactionItem.getApprovedAmount() : transactionItem.getRequestedAmount()) + " "+ transactionItem.getCurrencyCode();
            holder.amountView.setText(amount );
            holder.stateView.setText(getStatusText(owner.getResources(), transactionItem.getStatus()));

            // Cash requests get the cash icon; every other payment mode gets the bank building
            // icon. getContext needs the fragment to be attached.
            if(transactionItem.isPaymentModeCash())
                holder.typeIcon.setImageDrawable(AppCompatResources.getDrawable(owner.getContext(),R.drawable.ic_cash_2));
            else
                holder.typeIcon.setImageDrawable(AppCompatResources.getDrawable(owner.getContext(),R.drawable.ic_bank_building_24dp));

            // Cancelling is only offered while the request is still open
            if(transactionItem.getStatus() == 5 || transactionItem.getStatus() == 3 || transactionItem.getStatus() == 4)
                holder.cancelView.setVisibility(View.GONE);
            else
                holder.cancelView.setVisibility(View.VISIBLE);

        } catch (ParseException e) {
            // The failure is logged with this class's name as the tag and is not rethrown.
            AppUtils.logError(WalletTransactionAdapter.class.getName(), e);
        }
    }

    public TransactionViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallet_transection, parent, false);
        return new TransactionViewHolder(view);
    }

    /**
     * Click listeners are wired once per holder, on the cancel link and the product layout;
     * onClick reads the adapter position at tap time rather than at bind time, so a moved row
     * still resolves to its current request.
     */
    protected class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView withdrawalIdView;
        CustomFontTextViewTitle amountView;
        CustomTextView dateView, timeView;
        CustomFontTextViewTitle stateView;
        ImageView typeIcon;
        CustomTextView cancelView;
        LinearLayout productLayout;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            withdrawalIdView= itemView.findViewById(R.id.tvWithdrawalID);
            amountView = itemView.findViewById(R.id.tvTransactionAmount);
            dateView = itemView.findViewById(R.id.tvTransactionDate);
            stateView = itemView.findViewById(R.id.tvTransactionState);
            typeIcon = itemView.findViewById(R.id.ivTransactionType);
            cancelView = itemView.findViewById(R.id.tvCancelWalletRequest);
            timeView = itemView.findViewById(R.id.tvTransactionTime);
            productLayout = itemView.findViewById(R.id.llProduct);
            cancelView.setOnClickListener(this);
            productLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // No position while the row is being removed or the list awaits its next layout.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (view.getId()) {
                case R.id.tvCancelWalletRequest:
                    // Only the request's id is passed to the fragment here.
                    owner.showCancelConfirmDialog(items.get(getAdapterPosition()).getId());
                    break;

                case R.id.llProduct:
                    owner.openTransactionDetail(items.get(getAdapterPosition()));
                    break;
            }
        }
    }

}
