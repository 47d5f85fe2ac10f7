/*
 * Shows the logged-in store's orders in two tabs: position 0 holds immediate orders and position 1
 * holds scheduled ones. fetchOrders posts the store id and server token. On success it refills
 * both lists from the response, trims each order's merchants down to this store's own entry, and
 * saves the vehicle lists and store state in shared singletons. The two list objects are cleared
 * and refilled in place, never reassigned, and the adapter is then told its data changed.
 * Pull-to-refresh, the activity's onRefresh call and a successful vehicle assignment all end in
 * fetchOrders. onResume registers this fragment as the activity's refresh listener and onPause
 * removes it.
 */
package com.renlaro.store.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlaro.store.HomeActivity;
import com.renlaro.store.OrderDetailActivity;
import com.renlaro.store.R;
import com.renlaro.store.UpdateOrderActivity;
import com.renlaro.store.adapter.OrderAdapter;
import com.renlaro.store.interfaces.OrderRefreshListener;
import com.renlaro.store.model.Merchant;
import com.renlaro.store.model.Order;
import com.renlaro.store.response.DeliveryStatusResponse;
import com.renlaro.store.response.VehiclesResponse;
import com.renlaro.store.cart.OrderPayload;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomTextView;
import com.google.android.material.tabs.TabLayout;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListFragment extends HomeFragment implements OrderRefreshListener {

    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    /**
     * Immediate orders, those whose isScheduleOrder is false. The adapter starts on this list,
     * which matches tab 0.
     */
    private ArrayList<Order> orders = new ArrayList<>();
    /**
     * Orders whose isScheduleOrder is true, shown when tab 1 is selected.
     */
    private ArrayList<Order> scheduleOrders = new ArrayList<>();
    private LinearLayout emptyView;
    private TabLayout tabLayout;

    /**
     * Sets up the activity's shared SwipeRefreshLayout so that a pull runs fetchOrders.
     * ProfileFragment turns the same layout off and clears its listener, so the layout is set up
     * again each time this view is created.
     */
    private void setupSwipeRefresh() {
        activity.swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorBlack));
        activity.swipeRefreshLayout.setEnabled(true);
        activity.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchOrders();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_list_order, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // Starts on the immediate list, so the first tab shows the right rows before any tab event
        // fires.
        adapter = new OrderAdapter(activity, orders, false);
        recyclerView.setAdapter(adapter);
        emptyView = (LinearLayout) view.findViewById(R.id.ivEmpty);
        tabLayout = (TabLayout) view.findViewById(R.id.orderTabsLayout);
        CustomTextView tvEmpty = (CustomTextView) view.findViewById(R.id.tvEmptyText);
        tvEmpty.setText(activity.getResources().getString(R.string.text_no_order));
        setupSwipeRefresh();
        return view;
    }

    /**
     * Reads from the list of the currently selected tab, so position must be a row index in that
     * tab's list. For example, position 2 with tab 1 selected opens scheduleOrders.get(2). The
     * Order is passed as an intent extra, so it travels as a Parcelable or Serializable value.
     */
    public void openOrderDetail(int position, boolean isFrom) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        Order order = (tabLayout.getSelectedTabPosition() == 1 ? scheduleOrders : orders).get(position);
        intent.putExtra("orders", order);
        intent.putExtra("isFrom", isFrom);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public void fetchOrders() {
        HashMap<String, RequestBody> param = new HashMap<>();
        // Refreshes the activity field from getActivity before the callbacks below use it.
        activity = (HomeActivity) getActivity();
        param.put("store_id", ApiClient.textBody(SessionManager.getInstance(getContext()).getStoreId()));
        param.put("server_token", ApiClient.textBody(SessionManager.getInstance(getContext()).getServerToken()));
        Call<VehiclesResponse> ordersCall = ApiClient.getRetrofit().create(ApiInterface.class).getOrderList(param);
        ordersCall.enqueue(new Callback<VehiclesResponse>() {
            @Override
            public void onResponse(Call<VehiclesResponse> call, Response<VehiclesResponse> response) {
                // The spinner stops and the new-order flag is cleared on every response, including
                // an HTTP error.
                activity.swipeRefreshLayout.setRefreshing(false);
                SessionManager.getInstance(activity).setNewOrderArrived(false);
                if (!response.isSuccessful()) {
                    AppUtils.showHttpErrorToast(response.code(), activity);
                    AppUtils.hideProgress();
                    return;
                }
                // A false success flag is an API-level failure: the list is hidden, the empty view
                // is shown and both lists are emptied.
                if (response.body().getSuccess()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Each vehicle list is overwritten only when the response carries it. A
                    // response without one keeps the earlier value in OrderSession.
                    if (response.body().getVehicles() != null) {
                        OrderSession.getInstance().setStoreVehicles(response.body().getVehicles());
                    }
                    if (response.body().getAdminVehicles() != null) {
                        OrderSession.getInstance().setAdminVehicles(response.body().getAdminVehicles());
                    }
                    SessionManager.getInstance(activity).setStoreState(response.body().getStoreState());
                    // Both lists are cleared in place, not replaced, because the adapter was
                    // handed these exact list objects.
                    orders.clear();
                    scheduleOrders.clear();
                    for (Order order : response.body().getOrders()) {
                        // Keep only the entry that belongs to the logged-in store
                        ArrayList<Merchant> merchantArrayList = new ArrayList<>();
                        // A merchant whose record id equals the store id is added to a new list,
                        // and that list is set on the cart. For example, merchants [A, S] with
                        // store S become [S]. An order with no matching merchant keeps its full
                        // merchant list.
                        for (Merchant merchant : order.getCartDetail().getMerchants()) {
                            if (merchant.getRecordId().equals(activity.sessionManager.getStoreId())) {
                                merchantArrayList.add(merchant);
                                order.getCartDetail().setMerchants(merchantArrayList);
                            }
                        }
                        // Each order goes into exactly one of the two lists, chosen by its
                        // schedule flag.
                        if (!order.isScheduleOrder()) {
                            orders.add(order);
                        } else {
                            scheduleOrders.add(order);
                        }
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    orders.clear();
                    scheduleOrders.clear();
                }
                // Not reached on an HTTP error, which returns earlier and leaves the lists unchanged.
                adapter.notifyDataSetChanged();
                // Closes any progress dialog opened by onRefresh or assignVehicle. Swipe refreshes
                // rely on the spinner instead.
                AppUtils.hideProgress();
            }

            @Override
            public void onFailure(Call<VehiclesResponse> call, Throwable t) {
                // A network failure leaves both lists and the rows as they were.
                AppUtils.logError(OrderListFragment.class.getSimpleName(), t);
                activity.swipeRefreshLayout.setRefreshing(false);
                AppUtils.hideProgress();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity learns whether a new order is pending. Either way the flag ends up false,
        // because fetchOrders also clears it.
        if (SessionManager.getInstance(activity).isNewOrderArrived()) {
            activity.onNewOrderArrived();
        } else {
            SessionManager.getInstance(activity).setNewOrderArrived(false);
            activity.onNoNewOrder();
        }
        activity.onOrderListResumed();
        // Registered here and removed in onPause, so the activity reaches this fragment only while
        // it is resumed.
        activity.setOrderRefreshListener(this);
    }


    public void openUpdateOrder(int position) {
        // Always indexes the immediate list, whatever tab is selected, so position must be a row
        // in orders. The order id and merchants go into the OrderPayload singleton, not into the
        // intent.
        OrderPayload.getInstance().setOrderId(orders.get(position).getId());
        OrderPayload.getInstance().setOrderDetails(orders.get(position).getCartDetail().getMerchants());
        Intent intent = new Intent(activity , UpdateOrderActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Asks the server to send the order's delivery request to the chosen vehicle, then reloads the
     * orders so the row shows the new delivery state.
     */
    public void assignVehicle(String orderId, String vehicleId) {
        // The dialog is hidden on every path. On success, fetchOrders hides it once the list
        // returns.
        AppUtils.showProgress(activity, false);
        HashMap<String, RequestBody> param = new HashMap<>();
        param.put("store_id", ApiClient.textBody(SessionManager.getInstance(getContext()).getStoreId()));
        param.put("server_token", ApiClient.textBody(SessionManager.getInstance(getContext()).getServerToken()));
        param.put("order_id", ApiClient.textBody(orderId));
        param.put("vehicle_id", ApiClient.textBody(vehicleId));
        ApiClient.getRetrofit().create(ApiInterface.class).createRequest(param).enqueue(new Callback<DeliveryStatusResponse>() {
            @Override
            public void onResponse(Call<DeliveryStatusResponse> call, Response<DeliveryStatusResponse> response) {
                // The body is read only after ErrorHandler accepts the response.
                if (!ErrorHandler.getInstance().isSuccessful(response)) {
                    AppUtils.hideProgress();
                    AppUtils.showHttpErrorToast(response.code(), activity);
                } else if (response.body().getSuccess()) {
                    // fetchOrders hides the progress dialog once the list is back.
                    fetchOrders();
                } else {
                    AppUtils.hideProgress();
                    // An API-level refusal is shown through its error code, and the list is not
                    // reloaded.
                    ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(), false);
                }
            }

            @Override
            public void onFailure(Call<DeliveryStatusResponse> call, Throwable t) {
                AppUtils.logError(OrderListFragment.class.getSimpleName(), t);
                AppUtils.hideProgress();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from API 21, so older devices keep the toolbar's default
            // look.
            activity.toolbar.setElevation(0f);
        }
        // Tabs are added in this order, so position 0 is immediate and position 1 is scheduled.
        // Every check in this class treats position 1 as the schedule tab.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.text_asps)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.text_schedule)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs points the adapter at that tab's list and sets schedule mode,
                // then redraws. No fetch is needed, because both lists are filled by the same
                // response.
                adapter.setOrders(tab.getPosition() == 1? scheduleOrders : orders);
                adapter.setScheduleMode(tab.getPosition() == 1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        activity.onOrderListPaused();
        // Clearing the listener stops activity-triggered refreshes from reaching this fragment
        // while it is paused.
        activity.setOrderRefreshListener(null);
    }

    @Override
    public void onRefresh() {
        // Called by the activity through OrderRefreshListener. Unlike a swipe, it shows a blocking
        // progress dialog, which fetchOrders closes.
        AppUtils.showProgress(activity, false);
        fetchOrders();

    }
}
