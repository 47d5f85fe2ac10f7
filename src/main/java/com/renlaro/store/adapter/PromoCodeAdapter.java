/*
 * Binds a list of promo codes into rows that show the code's name, its details, a price label,
 * optional start and expiry dates and an active switch. The price label is either a currency
 * amount or a percentage, depending on the code's type. Dates arrive as server-format strings and
 * are re-formatted for display with the two formatters held by ErrorHandler.getInstance(). Taps
 * flow back to the owning PromoCodeActivity: the switch flips the model's active flag and passes
 * the model to updatePromoCode, and a row tap passes it to openAddPromoCode. The RecyclerView
 * callbacks only delegate to the public create and bind methods.
 */
package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.PromoCodeActivity;
import com.renlaro.store.R;
import com.renlaro.store.model.PromoCode;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.PromoCodeViewHolder> {

    /**
     * This is the caller's list itself, so getItemCount and bindPromoCode always read its current
     * contents; the caller must still notify the adapter for changes to show.
     */
    private List<PromoCode> promoCodes;

    private PromoCodeActivity activity;

    public PromoCodeAdapter(PromoCodeActivity activity, List<PromoCode> promoCodes) {
        this.promoCodes = promoCodes;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return promoCodes.size();
    }

    @Override
    public PromoCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPromoCodeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PromoCodeViewHolder holder, int position) {
        bindPromoCode(holder, position);
    }

    protected class PromoCodeViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextViewTitle promoCodeText, pricingText;

        CustomTextView descriptionText;

        CustomInputEditText startDateInput, expDateInput;

        SwitchCompat activeSwitch;

        public PromoCodeViewHolder(View view) {
            super(view);
            promoCodeText = view.findViewById(R.id.tvPromoCode);
            pricingText = view.findViewById(R.id.tvPromoPricing);
            descriptionText = view.findViewById(R.id.tvPromoDescription);
            startDateInput = view.findViewById(R.id.etPromoStartDate);
            expDateInput = view.findViewById(R.id.etPromoExpDate);
            activeSwitch = view.findViewById(R.id.switchActivePromo);
        }
    }

    /**
     * Every view is set on each bind because holders are recycled, so no state from a previously
     * bound code can remain on the row.
     */
    public void bindPromoCode(PromoCodeViewHolder holder, int position) {
        PromoCode promoCode = promoCodes.get(position);

        holder.promoCodeText.setText(promoCode.getName());

        holder.descriptionText.setText(promoCode.getDetails());

        // Type 2 is a fixed amount in the store's currency, other types are a percentage.
        if (promoCode.getType() == 2) {
            // A fixed-amount code shows the currency symbol directly followed by the value, with
            // no space; the else branch shows the value followed by a percent sign.
            holder.pricingText.setText(SessionManager.getInstance(activity)
                    .getCurrencySymbol() + promoCode.getValue());
        } else {
            holder.pricingText.setText(promoCode.getValue() + "%");
        }

        try {

            // Both date fields are shown or hidden together, and the dated branch needs a non-null
            // start date as well as hasDate() returning true.
            if (promoCode.hasDate() && promoCode.getStartDate() != null) {

                // Each date is parsed with the server format and then re-formatted with the
                // display format; a ParseException from either date skips the rest of this block.
                Date date = ErrorHandler.getInstance().serverDateFormat.parse(promoCode.getStartDate());
                holder.startDateInput.setText(ErrorHandler.getInstance().dateFormat.format(date));
                date = ErrorHandler.getInstance().serverDateFormat.parse(promoCode.getExpireDate());
                holder.expDateInput.setText(ErrorHandler.getInstance().dateFormat.format(date));
                holder.expDateInput.setVisibility(View.VISIBLE);
                holder.startDateInput.setVisibility(View.VISIBLE);
            } else {

                holder.expDateInput.setVisibility(View.GONE);
                holder.startDateInput.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            // A parse failure is logged and binding continues, so the switch and both click
            // listeners below are still set.
            AppUtils.logError(PromoCodeAdapter.class.getName(), e);
        }

        // Calling setChecked programmatically does not fire an OnClickListener, so binding never
        // triggers updatePromoCode.
        holder.activeSwitch.setChecked(promoCode.isActive());

        holder.activeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The model is changed in place before the activity is called, so the list entry
                // already holds the new state when updatePromoCode runs.
                promoCode.setActive(!promoCode.isActive());
                activity.updatePromoCode(promoCode);
            }
        });

        // The listener is replaced on every bind and captures this position's model, so a recycled
        // row opens the code it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activity.openAddPromoCode(promoCode);
            }
        });
    }

    public PromoCodeViewHolder createPromoCodeViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with attachToRoot set to false because RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_code, parent, false);
        return new PromoCodeViewHolder(view);
    }
}
