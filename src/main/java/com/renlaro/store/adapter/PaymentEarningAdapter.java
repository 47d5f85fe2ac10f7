/*
 * Shows one payment-and-earnings row per order payment: the order number and six amounts, each
 * formatted with the shared decimalFormat from ErrorHandler. The list is typed as Object, yet each
 * bind casts its entry to OrderPayment. The list must therefore hold only OrderPayment instances,
 * and any other type fails the bind with a ClassCastException.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.OrderPayment;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.widgets.CustomTextView;

import java.util.List;

public class PaymentEarningAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, and the row count is its size at the moment RecyclerView asks.
     */
    private List<Object> items;
    private Context context;
    private ErrorHandler appData;

    public PaymentEarningAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
        appData = ErrorHandler.getInstance();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPaymentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPaymentViewHolder is the only source of holders.
        bindPayment((PaymentEarningViewHolder) holder, position);
    }


    public void bindPayment(PaymentEarningViewHolder viewHolder, int position) {

        OrderPayment orderPayment = (OrderPayment) items.get(position);

        // The order number goes through String.valueOf, without the decimal format used for the
        // amounts.
        viewHolder.orderNumberText.setText(String.valueOf(orderPayment.getOrderNumber()));
        // Every amount goes through the one shared decimalFormat, so all six columns share its
        // rounding and digit pattern.
        viewHolder.totalText.setText(appData.decimalFormat.format(orderPayment.getTotal()));
        // The order price is written into the order-fees view.
        viewHolder.orderFeesText.setText(appData.decimalFormat.format(orderPayment.getOrderPrice()));
        viewHolder.profitText.setText(appData.decimalFormat.format(orderPayment.getProfit()));
        viewHolder.paidShareText.setText(appData.decimalFormat.format(orderPayment.getPaidShare()));
        viewHolder.paidOrderText.setText(appData.decimalFormat.format(orderPayment.getPaidOrder()));
        viewHolder.earnText.setText(appData.decimalFormat.format(orderPayment.getEarning()));

    }

    public PaymentEarningViewHolder createPaymentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_and_earning, parent, false);
        return new PaymentEarningViewHolder(view);
    }


    protected class PaymentEarningViewHolder extends RecyclerView.ViewHolder {

        CustomTextView orderNumberText, payByText, totalText, serviceFeesText, profitText, paidShareText, paidOrderText, earnText, orderFeesText;

        public PaymentEarningViewHolder(View view) {
            super(view);
            orderNumberText = (CustomTextView) view.findViewById(R.id.tvOderNumber);
            payByText = (CustomTextView) view.findViewById(R.id.tvPayBy);
            totalText = (CustomTextView) view.findViewById(R.id.tvTotal);
            serviceFeesText = (CustomTextView) view.findViewById(R.id.tvServiceFees);
            profitText = (CustomTextView) view.findViewById(R.id.tvProfit);
            paidShareText = (CustomTextView) view.findViewById(R.id.tvPaidShare);
            paidOrderText = (CustomTextView) view.findViewById(R.id.tvPaidOrder);
            earnText = (CustomTextView) view.findViewById(R.id.tvEarn);
            orderFeesText = (CustomTextView) view.findViewById(R.id.tvOrderFees);

        }
    }

}
