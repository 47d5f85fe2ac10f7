/*
 * Shows a read-only detail screen for a product passed in the launching intent under "item": its
 * name, first image and specification list. onCreate binds the views, hides the layout's editing
 * controls and attaches the spec adapter to the shared specifications list. It then hooks the app
 * bar offset listener and fills the screen from the intent. The listener restyles the toolbar
 * between the expanded and collapsed states of the header.
 */
package com.renlaro.store;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.adapter.SpecificationAdapter4;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.model.ProductSpecification2;
import com.renlaro.store.utils.ImageLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;

public class ItemDetailActivity extends BaseActivity {

    private CollapsingToolbarLayout collapsingLayout;
    private SpecificationAdapter4 specsAdapter;
    private TextView nameText, detailText;

    private ImageView image;
    private WebView webView;
    private TextView toolbarTitle;

    /**
     * Backing list handed to SpecificationAdapter4 by reference; populateItem fills this same
     * instance in place, so it must not be reassigned or the adapter would keep showing the old
     * list.
     */
    private ArrayList<ProductSpecification> specifications = new ArrayList<>();
    private NestedScrollView scrollView;

    /**
     * Must run after onCreate has bound the views and created specsAdapter; if the intent has no
     * "item" extra nothing is filled and the screen stays empty.
     */
    private void populateItem() {

        if (getIntent() != null && getIntent().getParcelableExtra("item") != null) {
            ProductSpecification2 item = getIntent().getParcelableExtra("item");
            specifications.addAll(item.getSpecifications());

            nameText.setText(item.getName());
            // A failure while loading the image is only printed, so the toolbar title and spec
            // list below are still set.
            try {
                ImageLoader.with(this).load(item.getImageUrls().size() > 0 ? item.getImageUrls().get(0) : item.getImageUrls()).placeholder(R.drawable.placeholder).into(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Needed after addAll above, because the adapter reads the shared list and is not told
            // of in-place changes otherwise.
            specsAdapter.notifyDataSetChanged();
            toolbarTitle.setText(item.getName());
        }
    }

    /**
     * verticalOffset is 0 when the header is fully open and grows negative as it collapses; with a
     * total scroll range of 300, an offset of -300 counts as collapsed. Offsets in between change
     * nothing, so the last applied style stays until one of the two ends is reached.
     */
    private void addOffsetListener(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Expanded: the title is hidden and a white back arrow sits on the transparent bar
                // over the header image.
                if (verticalOffset == 0) {
                    // Fully expanded
                    toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
                    toolbar.setBackground(AppCompatResources.getDrawable(ItemDetailActivity.this, R.drawable.toolbar_transparent));
                    toolbar.setNavigationIcon(AppCompatResources.getDrawable(ItemDetailActivity.this, R.drawable.ic_back_white));
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    // Fully collapsed
                    toolbarTitle.setTextColor(ContextCompat.getColor(ItemDetailActivity.this, R.color.colorWhite));
                    toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorBlack, null));
                    // Collapsed: the bar loses its own background so the content scrim colour set
                    // in setupCollapsingToolbar shows, and the dark back arrow is used.
                    toolbar.setBackground(null);
                    toolbar.setNavigationIcon(AppCompatResources.getDrawable(ItemDetailActivity.this, R.drawable.ic_back));
                }
            }
        });
    }

    private void setupCollapsingToolbar() {
        collapsingLayout = findViewById(R.id.collapsingLayout);
        // The layout's built-in title is off so that only tvToolbarTitle, driven by the offset
        // listener, shows a title.
        collapsingLayout.setTitleEnabled(false);
        collapsingLayout.setContentScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
        collapsingLayout.setStatusBarScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_item_detail);
        // The inherited toolbar field must be assigned before setupToolbar and before the offset
        // listener uses it.
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back_white, 0);
        // Starts transparent to match the expanded state the listener applies at offset 0.
        toolbar.setBackground(AppCompatResources.getDrawable(this, R.drawable.toolbar_transparent));

        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        nameText = findViewById(R.id.tvName);
        detailText = findViewById(R.id.tvDetail);
        webView = findViewById(R.id.simpleWebView);

        image = findViewById(R.id.iv);

        RecyclerView rcSpecification = findViewById(R.id.rcSpecification);

        // These controls belong to the shared layout's editing mode; hiding them keeps this screen
        // view-only.
        findViewById(R.id.tvAddSpecification).setVisibility(View.GONE);
        findViewById(R.id.llSwitch).setVisibility(View.GONE);
        findViewById(R.id.ivIncludeDivider).setVisibility(View.GONE);
        findViewById(R.id.ivEditSpecification).setVisibility(View.GONE);

        // The list does not scroll by itself and moves with the outer NestedScrollView instead.
        rcSpecification.setNestedScrollingEnabled(false);
        rcSpecification.setLayoutManager(new LinearLayoutManager(this));
        specsAdapter = new SpecificationAdapter4(this, specifications);
        rcSpecification.setAdapter(specsAdapter);

        addOffsetListener((AppBarLayout) findViewById(R.id.appBar));

        populateItem();

        setupCollapsingToolbar();

        findViewById(R.id.tvSpecificationGroup).setVisibility(View.GONE);


        scrollView = findViewById(R.id.scrollViewItem);
        // The parent is asked to treat the scroll view as its focused child once every other view
        // is set up.
        scrollView.getParent().requestChildFocus(scrollView, scrollView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Both toolbar icons from BaseActivity are turned off for this screen; returning true
        // keeps the menu shown.
        setToolbarEditIcon(false, 0);
        setToolbarCameraIcon(false);
        return true;
    }
}
