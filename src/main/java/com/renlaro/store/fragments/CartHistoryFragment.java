/*
 * Lists an order's cart contents by merchant. The view is inflated first, and the list is set up
 * only once the activity exists. The data is read from the host's orderHistory through the
 * activity that the parent's onCreate cached.
 */
package com.renlaro.store.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.listadapter.OrderProductAdapter;
import com.renlaro.store.utils.PinnedHeaderDecoration;

public class CartHistoryFragment extends HistoryDetailFragment {

    private RecyclerView orderRecycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart_history, container, false);
        orderRecycler = view.findViewById(R.id.rcvOrderProductItem);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // Each link of this getter chain must be non-null by now, or the call throws. The adapter
        // gets the merchants, the host activity and false.
        OrderProductAdapter orderProductAdapter = new OrderProductAdapter(activity.orderHistory.getOrderList().getCartDetail().getMerchants(), activity, false);
        orderRecycler.setAdapter(orderProductAdapter);
        orderRecycler.addItemDecoration(new PinnedHeaderDecoration());

    }

}
