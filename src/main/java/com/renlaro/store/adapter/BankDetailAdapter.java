/*
 * Lists a user's saved bank details in a RecyclerView and sends row taps back to
 * BankDetailActivity. Each row shows the holder name as plain text and the account number and
 * personal ID number as grey-label, dark-value HTML, built by formatLabel and turned into styled
 * text by toSpanned. A tick icon marks the entry whose isSelected flag is set. Tapping the delete
 * icon asks the activity to confirm deletion, while tapping anywhere else on the row asks it to
 * select that entry; both look the entry up by the holder's current adapter position.
 */
package com.renlaro.store.adapter;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.BankDetailActivity;
import com.renlaro.store.R;
import com.renlaro.store.model.BankDetail;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomTextView;

import java.util.List;

public class BankDetailAdapter extends RecyclerView.Adapter {
    /**
     * Used as passed in, without a copy; getItemCount, binding and the click handler all read this
     * same list.
     */
    private List<BankDetail> banks;
    private BankDetailActivity activity;


    public BankDetailAdapter(BankDetailActivity activity, List<BankDetail> banks) {
        this.activity = activity;
        this.banks = banks;
    }

    /**
     * Html.fromHtml(String, int) exists only from API 24 (N); older devices fall back to the
     * one-argument form, which is deprecated on newer ones, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Wraps label and value in font tags, e.g. "Account No" and "1234" give <font
     * color=#707070>Account No : </font><font color=#1a1a19>1234</font>, rendered as grey "Account
     * No : " followed by dark "1234".
     */
    private String formatLabel(String label, String value) {
        return "<font color=#707070>" + label + " : </font><font color=#1a1a19>" + value + "</font>";
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BankViewHolder instances.
        bindBank((BankViewHolder) holder, position);
    }

    public void bindBank(BankViewHolder holder, int position) {
        BankDetail bankDetail = banks.get(position);

        AppUtils.applyFont(activity, holder.holderNameView);
        holder.accountNumberView.setText(toSpanned(formatLabel(activity.getResources().getString(R.string.text_account_no), bankDetail.getAccountNumber())));
        holder.holderNameView.setText(bankDetail.getAccountHolderName());
        holder.routingView.setText(toSpanned(formatLabel(activity.getResources().getString(R.string.text_personal_id_number), bankDetail.getPersonalIdNumber())));

        // Visibility is set in both branches because holders are recycled; a row that once showed
        // the tick would otherwise keep it for an unselected entry.
        if (bankDetail.isSelected())
            holder.selectedIcon.setVisibility(View.VISIBLE);
        else
            holder.selectedIcon.setVisibility(View.GONE);
    }

    public BankViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bank_detail, parent, false);
        return new BankViewHolder(view);
    }

    protected class BankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomTextView accountNumberView, holderNameView, routingView;
        private ImageView deleteIcon, selectedIcon;

        public BankViewHolder(View itemView) {
            super(itemView);
            accountNumberView = itemView.findViewById(R.id.tvBankAccountNumber);
            holderNameView = itemView.findViewById(R.id.tvAccountHolderName);
            deleteIcon = itemView.findViewById(R.id.ivDeleteBankDetail);
            routingView = itemView.findViewById(R.id.tvRoutingNumber);
            selectedIcon = itemView.findViewById(R.id.ivSelected);

            deleteIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The delete icon has its own listener; every other click comes from the row itself
            // and selects the entry. Both paths pass the BankDetail object, not its position.
            switch (view.getId()) {
                case R.id.ivDeleteBankDetail:
                    activity.confirmAndDelete(banks.get(getAdapterPosition()));
                    break;
                default:
                    activity.selectBankDetail(banks.get(getAdapterPosition()));
                    break;
            }
        }
    }

}
