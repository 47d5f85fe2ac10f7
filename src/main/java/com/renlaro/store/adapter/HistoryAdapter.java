/*
 * Shows the order history as one flat list in which some entries are day headers, chosen by
 * headerPositions, and the rest are orders. getItemViewType decides each row's kind,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it in. The
 * pinned-header decoration asks isPinned which view types to keep at the top. items and
 * headerPositions come from the caller and must describe the same positions.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.HistoryActivity;
import com.renlaro.store.HistoryDetailActivity;
import com.renlaro.store.R;
import com.renlaro.store.model.HistoryItem;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.PinnedHeaderDecoration;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomFontTextViewTitle;
import com.renlaro.store.widgets.CustomTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The order history: a day header at each position in headerPositions, and under it that day's
 * orders (number, time, total). Headers stay pinned at the top while their day scrolls. A tap on
 * an order opens its detail.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PinnedHeaderDecoration.PinnedHeaderAdapter {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    private Context context;
    private ArrayList<HistoryItem> items;
    /**
     * Holds indexes into items, not into a separate list: an index in this set makes that entry of
     * items render as a header.
     */
    private TreeSet<Integer> headerPositions;
    private HistoryActivity activity;
    private ErrorHandler formats;

    public HistoryAdapter(Context context, ArrayList<HistoryItem> items, TreeSet<Integer> headerPositions, HistoryActivity activity) {
        this.context = context;
        this.items = items;
        this.headerPositions = headerPositions;
        this.activity = activity;
        formats = ErrorHandler.getInstance();
    }

    @Override
    public int getItemViewType(int position) {
        return headerPositions.contains(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Counts headers and orders together, since both live in items.
        return items.size();
    }

    @Override
    public boolean isPinned(int viewType) {
        // Only header rows pin, so the decoration keeps the current day's date at the top.
        return viewType == TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_header, parent, false));
        }
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HistoryItem item = items.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).dateText.setText(item.getDate());
            return;
        }
        OrderViewHolder orderHolder = (OrderViewHolder) holder;
        orderHolder.orderNumberText.setText(context.getString(R.string.text_order_no) + " " + item.getUniqueId());
        orderHolder.totalText.setText(SessionManager.getInstance(context).getCurrencySymbol()
                + formats.decimalFormat.format(item.getTotal()));
        try {
            // Order rows parse the same date field and show only the time, because the day is
            // already in the header above them.
            orderHolder.timeText.setText(formats.timeFormat.format(formats.serverDateFormat.parse(item.getDate())));
        } catch (ParseException e) {
            // Cleared on failure so that a recycled row does not keep the time of the order it
            // showed before.
            orderHolder.timeText.setText("");
            AppUtils.logError(HistoryAdapter.class.getName(), e);
        }
        // Set again on every bind, so the listener opens the order that is currently bound; it
        // captures the final item.
        orderHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, HistoryDetailActivity.class);
                // Only the order's id is passed, under EXTRA_ORDER_ID.
                intent.putExtra(HistoryDetailActivity.EXTRA_ORDER_ID, item.getId());
                activity.startActivity(intent);
                // Slide in from the right and out to the left, the opposite pair to the wallet
                // screens' back transition.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    protected class HeaderViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextViewTitle dateText;

        public HeaderViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tvHistoryDate);
        }
    }

    protected class OrderViewHolder extends RecyclerView.ViewHolder {

        CustomTextView orderNumberText, timeText, totalText;

        public OrderViewHolder(View view) {
            super(view);
            orderNumberText = view.findViewById(R.id.tvOrderNumber);
            timeText = view.findViewById(R.id.tvOrderTime);
            totalText = view.findViewById(R.id.tvOrderTotal);
        }
    }
}
