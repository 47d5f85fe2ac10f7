/*
 * Shows the store's orders as rows and routes taps on them to the home activity and its order list
 * fragment. Each bind fills a row from an Order and picks fields by scheduleMode: schedule mode
 * uses the order status and the cart's destination, while the other mode uses the delivery status,
 * the first destination address and a reassign button for some states. Tapping reassign opens
 * VehicleSelectionDialog with store or admin vehicles, and picking one passes the order id and
 * vehicle id to assignVehicle. selectedOrderPosition and vehicleDialog are shared between the
 * adapter and the dialog it opens.
 */
package com.renlaro.store.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.HomeActivity;
import com.renlaro.store.R;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.model.Order;
import com.renlaro.store.model.VehicleDetail;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ImageLoader;
import com.renlaro.store.utils.OnItemClickListener;
import com.renlaro.store.utils.RecyclerItemClickListener;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class OrderAdapter extends RecyclerView.Adapter {

    /**
     * Read both when binding and when handling taps, so flipping it changes what rows show and
     * what the edit tap does; rows already on screen keep their old contents until they are
     * rebound.
     */
    private boolean scheduleMode;
    private ArrayList<Order> orders;
    private HomeActivity activity;
    private VehicleSelectionDialog vehicleDialog;
    /**
     * One instance is reused for every row; its time zone is set again on each scheduled-order
     * bind, so it never keeps the previous row's zone.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Singleton from ErrorHandler.getInstance(); here only its decimalFormat is read, to format
     * the order total.
     */
    private ErrorHandler appData;
    // order the vehicle dialog was opened for
    private int selectedOrderPosition;


    public OrderAdapter(HomeActivity activity, ArrayList<Order> orders, boolean scheduleMode) {
        this.activity = activity;
        this.orders = orders;
        this.scheduleMode = scheduleMode;
        appData = ErrorHandler.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    }


    /**
     * Chooses the vehicle list by the order's delivery type: type 2 uses the session's store
     * vehicles and any other value the admin vehicles. With no vehicles it only shows a toast.
     * Otherwise it records the position before opening the dialog, because the dialog's tap
     * handler reads selectedOrderPosition to find the order.
     */
    private void showVehicleDialog(int position, View view) {
        List<VehicleDetail> vehicles;
        if (orders.get(position).getOrderPaymentDetail().getDeliveryType() == 2) {
            vehicles = OrderSession.getInstance().getStoreVehicles();
        } else {
            vehicles = OrderSession.getInstance().getAdminVehicles();
        }
        if (vehicles.isEmpty()) {
            AppUtils.showToast(activity, activity.getResources().getString(R.string.text_vehicle_not_found));
        } else {
            selectedOrderPosition = position;
            // A new dialog is built on each call and replaces the field, and the dialog's tap
            // handler dismisses whatever dialog the field holds, which is the one just shown.
            vehicleDialog = new VehicleSelectionDialog(activity, vehicles);
            vehicleDialog.show();
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderViewHolder) holder, position);
    }

    public void bindOrder(OrderAdapter.OrderViewHolder holder, int position) {
        final Order order = orders.get(position);

        // Any exception from loading the client picture is printed and swallowed, so a failure
        // here still leaves the rest of the row bound.
        try {
            ImageLoader.with(activity).load(order.getUserDetail().getImageUrl()).placeholder(R.drawable.placeholder).into(holder.clientImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.rootLayout.setTag(position);
        holder.reassignButton.setTag(position);

        if (scheduleMode) {
            holder.clientNameText.setText(order.getUserDetail().getFirstName() + " " + order.getUserDetail().getLastName());
            holder.deliveryAddressText.setText(order.getCartDetail().getDestinationAddress().getAddress());
            holder.statusText.setText(AppUtils.getResourceStringByName(activity, "text_status", order.getOrderStatus()));
            // Editing is not offered in schedule mode, and onClick ignores the edit id there as
            // well.
            holder.editButton.setVisibility(View.GONE);
            // Pickup orders hide the scooter icon; any other order shows it.
            holder.scooterIcon.setVisibility(order.getOrderPaymentDetail().isUserPickUpOrder() ? View.GONE : View.VISIBLE);

        } else {

            holder.statusText.setText(AppUtils.getResourceStringByName(activity, "text_status", order.getDeliveryStatus()));
            // A row last bound on the schedule tab has its edit button hidden.
            holder.editButton.setVisibility(View.VISIBLE);

            // reassigning is only offered for these delivery states
            if (order.getDeliveryStatus() == 111 ||
                    order.getDeliveryStatus() == 112 ||
                    order.getDeliveryStatus() == 109 ||
                    order.getDeliveryStatus() == 105) {
                holder.reassignButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE, so the row keeps
                // the same shape whether or not reassigning is offered.
                holder.reassignButton.setVisibility(View.INVISIBLE);
            }

            holder.clientNameText.setText(order.getUserDetail().getFirstName() + " " + order.getUserDetail().getLastName());
            // Reads the first destination address, so this mode needs orders with a non-empty
            // destination list; an empty list throws on get(0).
            holder.deliveryAddressText.setText(order.getDestinationAddresses().get(0).getAddress());
        }
        holder.orderNumberText.setText(String.valueOf(order.getOrderPaymentDetail().getOrderNumber()));
        // The shown total is the order price times the current rate, formatted by the shared
        // decimalFormat and prefixed by the currency text; for example, a price of 10 at rate 1.5
        // formats 15 and puts the currency in front.
        holder.totalPriceText.setText(order.getOrderPaymentDetail().getCurrency() + appData.decimalFormat.format(order.getOrderPaymentDetail().getOrderPrice() * order.getOrderPaymentDetail().getCurrentRate()));

        // Cash orders get the cash icon and any other payment mode gets the card icon.
        holder.paymentIcon.setImageResource(order.getOrderPaymentDetail().isPaymentModeCash() ? R.drawable.ic_cash : R.drawable.ic_credit_card);

        if (order.isScheduleOrder()) {
            holder.scheduleText.setVisibility(View.VISIBLE);
            try {
                // The start time is parsed with the shared serverDateFormat and shown again as
                // yyyy-MM-dd HH:mm, in the order's own time zone when one is given.
                Date inputDate = ErrorHandler.getInstance().serverDateFormat.parse(order.getScheduleOrderStartAt());
                if (!TextUtils.isEmpty(order.getTimezone())) {
                    // TimeZone.getTimeZone returns GMT for an id it does not recognize, so an
                    // unknown zone shows GMT time instead of failing.
                    dateFormat.setTimeZone(TimeZone.getTimeZone(order.getTimezone()));
                } else {
                    dateFormat.setTimeZone(TimeZone.getDefault());
                }
                holder.scheduleText.setText(activity.getResources().getString(R.string.text_order_schedule) + " " + dateFormat.format(inputDate));
            } catch (ParseException e) {
                // A start time that cannot be parsed is logged through logError instead of
                // failing the bind.
                AppUtils.logError(OrderAdapter.class.getName(), e);
            }
        } else {
            // Hidden for non-scheduled orders so that a reused row does not keep an earlier row's
            // schedule line.
            holder.scheduleText.setVisibility(View.GONE);
        }

    }


    /**
     * Swaps the list reference without notifying, so the caller must refresh the adapter; an open
     * vehicle dialog reads its order from whatever list is here at tap time, by the stored
     * position.
     */
    public void setOrders(ArrayList<Order> orders) {
        this.orders = orders;
    }

    /**
     * Picks the row fields and tap targets for the tab shown; the caller refreshes the adapter.
     */
    public void setScheduleMode(boolean scheduleMode) {
        this.scheduleMode = scheduleMode;
    }

    public OrderAdapter.OrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.adapter_order, parent, false);
        return new OrderViewHolder(view);
    }

    /**
     * Modal list of vehicles for one order. Building it clears every vehicle's active flag so none
     * starts marked; a tap marks the chosen vehicle, sends the assignment and closes the dialog.
     */
    public class VehicleSelectionDialog extends Dialog {

        private RecyclerView vehicleRecycler;
        private VehicleAdapter2 vehicleAdapter;
        private String selectedVehicleId;

        public VehicleSelectionDialog(final Context context, final List<VehicleDetail> vehicles) {
            super(context);
            // Must run before setContentView, because Android rejects window features requested
            // after content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_vehicle_selecte);

            for (VehicleDetail vehicleDetail : vehicles) {
                vehicleDetail.setActive(false);
            }


            vehicleRecycler = (RecyclerView) findViewById(R.id.rcvVehicle);
            vehicleAdapter = new VehicleAdapter2(context, vehicles);
            vehicleRecycler.setLayoutManager(new LinearLayoutManager(context));
            vehicleRecycler.setAdapter(vehicleAdapter);

            vehicleRecycler.addOnItemTouchListener(new RecyclerItemClickListener(context, vehicleRecycler, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Only one vehicle is active at a time: every flag is cleared before the
                    // tapped one is set, and then the list redraws.
                    for (VehicleDetail vehicleDetail : vehicles) {
                        vehicleDetail.setActive(false);
                    }

                    selectedVehicleId = vehicles.get(position).getRecordId();
                    vehicles.get(position).setActive(true);
                    vehicleAdapter.notifyDataSetChanged();
                    // The order is found by selectedOrderPosition, which showVehicleDialog stored
                    // before creating this dialog.
                    activity.orderListFragment.assignVehicle(orders.get(selectedOrderPosition).getOrderPaymentDetail().getOrderId(), getSelectedVehicleId());
                    // Dismisses through the adapter's vehicleDialog field, which holds this dialog
                    // because showVehicleDialog assigns it right after construction and before
                    // show.
                    vehicleDialog.dismiss();
                }


                @Override
                public void onItemLongClick(View view, int position) {
                    // Do nothing
                }
            }));

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            vehicleRecycler.addItemDecoration(dividerItemDecoration);

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Widens the dialog window to the full screen width once the content is set.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
        }

        public String getSelectedVehicleId() {
            return selectedVehicleId;
        }
    }

    /**
     * One holder per row that handles its own taps. The constructor registers the holder as the
     * click listener for the reassign button, the row root, the call icon and the edit button, and
     * onClick dispatches on the tapped view's id.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView deliveryAddressText, clientNameText, totalPriceText, statusText;
        private ImageView clientImage, paymentIcon;
        private CustomTextView reassignButton;
        private LinearLayout rootLayout;
        private CustomTextView orderNumberText;
        private ImageView callButton;
        private ImageView scooterIcon;
        private CustomTextView editButton;
        private CustomFontTextViewTitle scheduleText;

        OrderViewHolder(View view) {
            super(view);
            deliveryAddressText = (TextView) view.findViewById(R.id.tvDeliveryAddress);
            clientNameText = (TextView) view.findViewById(R.id.tvClientName);
            totalPriceText = (TextView) view.findViewById(R.id.tvTotalItemPrice);
            statusText = (TextView) view.findViewById(R.id.tvStatus);
            clientImage = (ImageView) view.findViewById(R.id.ivClient);
            paymentIcon = (ImageView) view.findViewById(R.id.ivPayment);
            reassignButton = (CustomTextView) view.findViewById(R.id.btnReassign);
            reassignButton.setOnClickListener(this);
            rootLayout = (LinearLayout) view.findViewById(R.id.layoutroot_order);
            rootLayout.setOnClickListener(this);
            orderNumberText = (CustomTextView) view.findViewById(R.id.tvOrderNo);
            callButton = (ImageView) view.findViewById(R.id.ivCall);
            callButton.setOnClickListener(this);
            editButton = (CustomTextView) view.findViewById(R.id.btnEditOrder);
            editButton.setOnClickListener(this);
            scheduleText = (CustomFontTextViewTitle) view.findViewById(R.id.tvOrderSchedule);
            scooterIcon = (ImageView) view.findViewById(R.id.ivScooter);
        }

        @Override
        public void onClick(View view) {

            // Positions are read with getAdapterPosition at tap time, so they follow the holder's
            // current place in the adapter rather than the position it was bound at.
            switch (view.getId()) {
                case R.id.btnEditOrder:
                    // The edit action only acts on the current (non-scheduled) orders.
                    if (!scheduleMode) {
                        activity.orderListFragment.openUpdateOrder(getAdapterPosition());
                    }
                    break;
                case R.id.btnReassign:
                    OrderAdapter.this.showVehicleDialog(getAdapterPosition(), view);
                    break;
                case R.id.ivCall:
                    if (scheduleMode) {
                        // Dials the country code joined directly to the phone number; for example,
                        // code "+1" and number "5550100" give "+15550100".
                        activity.dialPhone(orders.get(getAdapterPosition()).getUserDetail().getCountryPhoneCode() + orders.get(getAdapterPosition()).getUserDetail().getPhone());
                    } else {
                        activity.dialPhone(orders.get(getAdapterPosition()).getUserDetail().getCountryPhoneCode() + orders.get(getAdapterPosition()).getUserDetail().getPhone());
                    }
                    break;
                case R.id.layoutroot_order:
                    if (scheduleMode) {
                        activity.orderListFragment.openOrderDetail(getAdapterPosition(), false);
                    } else {
                        activity.orderListFragment.openOrderDetail(getAdapterPosition(), false);
                    }
                    break;
            }
        }
    }

}
