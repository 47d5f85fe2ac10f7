/*
 * Lists orders as cards showing the client's photo, name, delivery address, a status text, the
 * order number, the total price and a payment-mode icon. Each OrderViewHolder registers itself as
 * the click listener for its call icon, reassign button, edit button and card root, and it
 * dispatches on view ID. The call icon asks the activity to dial the client's number, and the card
 * root opens the order detail for the holder's current adapter position. Binding reads the nested
 * user, cart and payment details of each Order and hides the edit button and schedule line on
 * every row. The total comes from the decimal format held by ErrorHandler.getInstance().
 */
package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.RequestOrdersActivity;
import com.renlaro.store.model.Order;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ImageLoader;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RequestOrdersAdapter extends RecyclerView.Adapter<RequestOrdersAdapter.OrderViewHolder> {

    private RequestOrdersActivity activity;

    private ArrayList<Order> orders;

    /**
     * The pattern is fixed with Locale.US, so its digits and separators do not follow the device
     * locale.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Only its decimalFormat field is used here, to format the total price.
     */
    private ErrorHandler priceFormatter;

    public RequestOrdersAdapter(RequestOrdersActivity activity, ArrayList<Order> orders) {
        this.activity = activity;
        this.orders = orders;

        priceFormatter = ErrorHandler.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        bindOrder(holder, position);
    }

    /**
     * One instance handles clicks for all the registered child views, so onClick tells them apart
     * by view ID.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView clientImage, paymentImage, callImage, scooterImage;

        private TextView addressText, totalPriceText, statusText, clientNameText;

        private CustomTextView editButton, reassignButton, orderNoText;

        private CustomFontTextViewTitle scheduleText;

        private LinearLayout orderLayout;

        OrderViewHolder(View view) {
            super(view);

            addressText = view.findViewById(R.id.tvDeliveryAddress);
            clientNameText = view.findViewById(R.id.tvClientName);
            totalPriceText = view.findViewById(R.id.tvTotalItemPrice);
            statusText = view.findViewById(R.id.tvStatus);
            clientImage = view.findViewById(R.id.ivClient);
            paymentImage = view.findViewById(R.id.ivPayment);
            reassignButton = view.findViewById(R.id.btnReassign);
            reassignButton.setOnClickListener(this);
            orderLayout = view.findViewById(R.id.layoutroot_order);
            orderLayout.setOnClickListener(this);
            orderNoText = view.findViewById(R.id.tvOrderNo);
            callImage = view.findViewById(R.id.ivCall);
            callImage.setOnClickListener(this);
            editButton = view.findViewById(R.id.btnEditOrder);
            editButton.setOnClickListener(this);
            scheduleText = view.findViewById(R.id.tvOrderSchedule);
            scooterImage = view.findViewById(R.id.ivScooter);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition is read at click time, so it gives the row's current position
            // even if items moved after binding.
            switch (v.getId()) {
                case R.id.ivCall:

                    // The number passed to dialPhone is the user's country phone code followed by
                    // the phone value, both read from the same order's user detail.
                    activity.dialPhone(orders.get(getAdapterPosition())
                            .getUserDetail().getCountryPhoneCode() +
                            orders.get(getAdapterPosition()).getUserDetail().getPhone());
                    break;
                case R.id.layoutroot_order:

                    // The card root passes the current position, not the tag set in bindOrder, to
                    // openOrderDetail.
                    activity.openOrderDetail(getAdapterPosition(), true);
                    break;
            }
        }
    }

    public void bindOrder(OrderViewHolder holder, int position) {
        Order order = orders.get(position);

        // Any exception while starting the image load is printed, and binding continues with the
        // text fields below.
        try {
            ImageLoader.with(activity)
                    .load(order.getUserDetail().getImageUrl())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.clientImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tags hold the position the row was bound at.
        holder.orderLayout.setTag(position);
        holder.reassignButton.setTag(position);
        holder.clientNameText.setText(order.getUserDetail().getName());
        holder.addressText.setText(order.getCartDetail().getDestinationAddress().getAddress());
        holder.statusText.setText(AppUtils.getResourceStringByName(activity, "text_status", order.getOrderStatus()));

        // The edit button is hidden on every row, whatever the order's state.
        holder.editButton.setVisibility(View.GONE);

        // The scooter icon is shown only for orders that are not user pickups, so it is hidden
        // when the client collects the order.
        holder.scooterImage.setVisibility(order
                .getOrderPaymentDetail().isUserPickUpOrder() ? View.GONE : View.VISIBLE);

        holder.orderNoText.setText(String.valueOf(order.getOrderPaymentDetail().getOrderNumber()));
        // The total is order price times current rate, formatted and then prefixed with the
        // order's currency. For example, 2.5 × 4 formats 10.00.
        holder.totalPriceText.setText(order.getOrderPaymentDetail().getCurrency()
                + priceFormatter.decimalFormat.format(order.getOrderPaymentDetail().getOrderPrice() *
                order.getOrderPaymentDetail().getCurrentRate()));

        // The cash icon is used when the payment mode is cash, and the credit-card icon for every
        // other payment mode.
        holder.paymentImage.setImageResource(order
                .getOrderPaymentDetail().isPaymentModeCash() ? R.drawable.ic_cash :
                R.drawable.ic_credit_card);

        holder.scheduleText.setVisibility(View.GONE);
    }

    public OrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated from the activity rather than from the parent's context, with
        // attachToRoot set to false.
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_order, parent, false);
        return new OrderViewHolder(view);
    }
}
