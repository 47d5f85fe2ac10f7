/*
 * Lists stores fetched from the server and lets the user filter them by name from the toolbar
 * search, dial a store, or open its catalogue to place an order. loadStores requests the list
 * asynchronously with Retrofit and, on a successful reply, refills the activity's stores list in
 * place. StoreAdapter holds that same list as allStores, so a notify is enough to redraw. The
 * adapter's Filter builds a name-matched subset off the main thread and swaps it in as
 * filteredStores on the main thread. Row clicks look up the store in filteredStores by the
 * holder's current adapter position, so they act on the row the user sees.
 */
package com.renlaro.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.model.Store;
import com.renlaro.store.response.StoresResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.ImageLoader;
import com.renlaro.store.widgets.CustomFontTextViewTitle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class MainStoresActivity extends BaseActivity {

    /**
     * Same instance as the adapter's allStores (and filteredStores until a filter publishes), so
     * it is cleared and refilled rather than replaced.
     */
    private List<Store> stores;

    private RecyclerView storeList;

    private StoreAdapter storeAdapter;

    private void loadStores() {
        // The progress indicator is hidden again on every outcome below: success, HTTP error or
        // network failure.
        AppUtils.showProgress(this, false);

        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<StoresResponse> call = apiService.getMainStores();
        call.enqueue(new Callback<StoresResponse>() {
            @Override
            public void onResponse(Call<StoresResponse> call, Response<StoresResponse> response) {
                if (response.isSuccessful()) {
                    assert response.body() != null;

                    // Only a reply flagged as successful replaces the list; otherwise the previous
                    // contents stay, though the adapter is still notified.
                    if (response.body().getSuccess()) {
                        stores.clear();
                        stores.addAll(response.body().getStores());
                    }
                    storeAdapter.notifyDataSetChanged();
                    AppUtils.hideProgress();
                } else {
                    AppUtils.hideProgress();
                    AppUtils.showHttpErrorToast(response.code(), MainStoresActivity.this);
                }
            }

            @Override
            public void onFailure(Call<StoresResponse> call, Throwable t) {
                // A network failure just hides progress, leaving the list as it was and showing no
                // message.
                AppUtils.hideProgress();
            }
        });
    }

    @Override
    public void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself; a code "+1" with phone "5550100" becomes "tel:+15550100".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Opens the catalogue of the given store to order from it.
     */
    private void navigateToStore(String storeId, boolean isOrderToAnotherStore) {
        Intent intent = new Intent(this, StoreOrderProductActivity.class);
        intent.putExtra("store_id", storeId);
        // Always starts a new order, never an update of an existing one; the caller decides the
        // another-store flag.
        intent.putExtra("is_order_update", false);
        intent.putExtra("is_order_to_another_store", isOrderToAnotherStore);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_stores);

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);

        TextView toolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbarTitle.setText(getString(R.string.text_select_store));
        storeList = findViewById(R.id.rcvMainStores);
        storeList.setLayoutManager(new LinearLayoutManager(this));

        // init store list
        stores = new ArrayList<>();
        // The adapter gets the same list object, so later in-place changes by loadStores reach it.
        storeAdapter = new StoreAdapter(stores);

        storeList.setAdapter(storeAdapter);

        // Called after the adapter is attached so the notify in the response callback redraws the
        // list.
        loadStores();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_main_stores, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing extra because the list is already filtered as the text
                // changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each change builds a fresh Filter in getFilter, so each query works on a
                // snapshot taken at that moment.
                storeAdapter.getFilter().filter(s);
                return false;
            }
        });
        return true;
    }

    public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> implements Filterable {

        private List<Store> allStores;
        private List<Store> filteredStores;

        /**
         * Both fields point at the activity's list at first, so until a filter result is published
         * the shown rows follow every reload.
         */
        public StoreAdapter(List<Store> stores) {
            this.allStores = stores;
            this.filteredStores = stores;
        }

        @Override
        public int getItemCount() {
            return filteredStores.size();
        }

        @Override
        public StoreAdapter.StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStoreHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(StoreAdapter.StoreViewHolder holder, int position) {
            bindStore(holder, position);
        }

        public void bindStore(final StoreViewHolder holder, final int position) {
            Store store = filteredStores.get(position);

            try {
                ImageLoader.with(MainStoresActivity.this).load(store.getImageUrl()).placeholder(R.drawable.placeholder).into(holder.storeImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.storeName.setText(store.getName());
            // The shown number is the country code joined directly to the phone, the same string
            // passed to dialPhone.
            holder.storePhone.setText(store.getCountryPhoneCode() + store.getPhone());
        }

        public StoreViewHolder createStoreHolder(ViewGroup parent, int viewType) {
            StoreViewHolder holder = new StoreViewHolder(
                    LayoutInflater.from(MainStoresActivity.this).inflate(R.layout.main_store_layout, parent, false)
            );
            return holder;
        }

        class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CustomFontTextViewTitle storeName, storePhone;
            ImageView storeImage;
            View divider;
            ImageView callButton;
            LinearLayout storeLayout;

            public StoreViewHolder(View itemView) {
                super(itemView);
                storeName = itemView.findViewById(R.id.tvStoreName);
                storePhone = itemView.findViewById(R.id.tvStorePhone);
                storeImage = itemView.findViewById(R.id.ivStoreImage);
                divider = itemView.findViewById(R.id.ivIncludeDivider);
                callButton = itemView.findViewById(R.id.ivCallStore);
                storeLayout = itemView.findViewById(R.id.llStoreList);

                // Both the row and the call icon route to the single onClick below, which tells
                // them apart by view id.
                callButton.setOnClickListener(this);
                storeLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.llStoreList:
                        // Rows opened from this screen are always marked as orders to another
                        // store.
                        navigateToStore(filteredStores.get(getAdapterPosition()).getId(), true);
                        break;
                    case R.id.ivCallStore:
                        dialPhone(filteredStores.get(getAdapterPosition()).getCountryPhoneCode() + filteredStores.get(getAdapterPosition()).getPhone());
                        break;
                }
            }
        }

        @Override
        public Filter getFilter() {
            // Taken here, on the main thread, so a load that refills allStores meanwhile does not
            // change the list under the filtering thread.
            final List<Store> sourceStores = new ArrayList<>(allStores);
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence query) {
                    // An empty query restores the full list by reference. Otherwise a store
                    // matches when its name contains the query, ignoring case, so "mar" matches
                    // "Supermarket". This runs off the main thread, so the shown list is only
                    // replaced in publishResults.
                    String key = query.toString();
                    List<Store> matches;
                    if (key.isEmpty()) {
                        matches = allStores;
                    } else {
                        List<Store> filteredList = new ArrayList<>();
                        // The snapshot is scanned, not allStores, matching the reason given where
                        // it is taken.
                        for (Store store : sourceStores) {
                            if (store.getName().toLowerCase().contains(key.toLowerCase())) filteredList.add(store);
                        }
                        matches = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = matches;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence query, FilterResults filterResults) {
                    // Runs on the main thread. After an empty query filteredStores becomes
                    // allStores again, so later reloads show up directly; after a non-empty query
                    // it is a separate list, and a reload does not change the shown subset until
                    // the query is filtered again.
                    filteredStores = (ArrayList) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }
    }
}
