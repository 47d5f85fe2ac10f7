/*
 * Shows one product's options for an order being edited: its name, details, images and the option
 * groups it can be customized with. The user picks options and a quantity. After each change
 * updateTotal recomputes the line price and enables the add bar only when every required group's
 * selection count is within its bounds. Tapping the add bar builds a CartItem and writes it into
 * the shared OrderPayload. It either replaces the item named by the intent's section and item
 * indexes or is appended to the first entry, and then the screen returns to UpdateOrderActivity.
 * readIntentExtras must run before the image pager and populateViews read the product, and
 * computeSelections must count required groups before the first updateTotal.
 */
package com.renlaro.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renlaro.store.adapter.ImagePagerAdapter;
import com.renlaro.store.adapter.SpecificationAdapter;
import com.renlaro.store.cart.OrderPayload;
import com.renlaro.store.model.CartItem;
import com.renlaro.store.model.Product;
import com.renlaro.store.model.ProductSpecification2;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.model.SpecificationOption;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class UpdateOrderProductSpecificationActivity extends BaseActivity {

    private RecyclerView specificationList;
    private SpecificationAdapter specificationAdapter;
    /**
     * Product read from the intent. It supplies the name, details, images, base price and option
     * groups.
     */
    private ProductSpecification2 productSpecification;
    /**
     * Option groups taken from productSpecification. Their selection flags and counts are read by
     * updateTotal and addToOrder after every adapter callback.
     */
    private ArrayList<ProductSpecification> specificationGroups;
    private CustomTextView productNameView, productDescriptionView, amountView, increaseButton, decreaseButton, quantityView;
    private ViewPager imagePager, dialogImagePager;
    private LinearLayout addToCartButton, dotsLayout, dialogDotsLayout;
    private NestedScrollView scrollView;
    private CustomInputEditText noteInput;
    private CustomTextView toolbarTitleView;
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * quantity starts at 1 and never goes below 1. requiredGroupCount is filled once by
     * computeSelections. The two indexes stay -1 when a new item is being added.
     */
    private int
            quantity = 1,
            requiredGroupCount = 0,
            updateItemIndex = -1,
            updateSectionIndex = -1;

    /**
     * Last computed line total, with quantity already applied.
     */
    private double totalAmount = 0;
    /**
     * Filled from the intent for a new item. In edit mode it holds only the entry name from the
     * payload.
     */
    private Product productDetail;

    /**
     * Needs productSpecification and the views already set, so it runs last in onCreate.
     * computeSelections has to come before updateTotal so the required-group count and preselected
     * counts are in place.
     */
    private void populateViews() {
        //Product Name
        productNameView.setText(productSpecification.getName());
        //Product Description
        productDescriptionView.setText(productSpecification.getDetails());

        specificationGroups = productSpecification.getSpecifications();
        // Shows the base price first. The updateTotal call just below replaces it with the full
        // line total.
        updateAmountText(productSpecification.getPrice());
        computeSelections();
        updateTotal();
        // A chosen option recomputes the price and the add-to-cart state.
        specificationAdapter = new SpecificationAdapter(this, specificationGroups) {
            @Override
            public void onSingleItemClick(int groupIndex, int optionIndex, int selectedPosition) {
                UpdateOrderProductSpecificationActivity.this.updateTotal();
            }

            @Override
            public void onIncreaseQuantity() {
                UpdateOrderProductSpecificationActivity.this.updateTotal();
            }

            @Override
            public void onDecreaseQuantity() {
                UpdateOrderProductSpecificationActivity.this.updateTotal();
            }

            @Override
            public void onMultipleItemClick() {
                UpdateOrderProductSpecificationActivity.this.updateTotal();
            }
        };
        specificationList.setLayoutManager(new LinearLayoutManager(this));
        specificationList.setNestedScrollingEnabled(false);
        specificationList.setAdapter(specificationAdapter);
        scrollView.getParent().requestChildFocus(scrollView, scrollView);

        toolbarTitleView.setText(productSpecification.getName());
    }

    /**
     * Tapping an image opens a full-screen dialog at that position. Scrolling the pager moves the
     * highlighted dot.
     */
    private void setupImagePager() {
        onImageSelected(0);
        ImagePagerAdapter mImagePagerAdapter = new ImagePagerAdapter(this, productSpecification.getImageUrls(), R.layout.item_image_product, true) {
            @Override
            public void onItemClick(int position) {
                showImageDialog(position);
            }
        };
        imagePager.setAdapter(mImagePagerAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The highlight follows the position given to onPageScrolled, not onPageSelected.
                highlightDot(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Has two modes. When update_item_index is above -1, it edits an existing item: the product
     * comes from "item" and the quantity from the stored payload item at the given section and
     * index. Otherwise the product and detail come from their own extras. Bundle.getInt returns 0
     * for an absent key, so a caller adding a new item must pass -1 explicitly.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            updateItemIndex = bundle.getInt("update_item_index");
            updateSectionIndex = bundle.getInt("update_item_index_section");

            if (updateItemIndex > -1) {
                productSpecification = bundle.getParcelable("item");

                productDetail = new Product();
                productDetail.setName(OrderPayload.getInstance().getOrderDetails().get(updateSectionIndex).getName());

                quantity = OrderPayload.getInstance().getOrderDetails().get(updateSectionIndex).getItems().get(updateItemIndex).getQuantity();
            } else {
                productSpecification = bundle.getParcelable("product_specification");
                productDetail = bundle.getParcelable("product_detail");
            }
        }
    }

    /**
     * Turns off the layout's own title, since tvToolbarTitle shows the name, and uses the theme
     * color as the collapsed scrim.
     */
    private void setupCollapsingToolbar() {
        collapsingToolbar.setTitleEnabled(false);
        collapsingToolbar.setContentScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
        collapsingToolbar.setStatusBarScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
    }

    /**
     * Offset changes are turned into handler messages. Message 1 means fully collapsed: black
     * title, no background and dark back icon. Message 2 means leaving the collapsed state:
     * transparent title, translucent toolbar and white back icon.
     */
    private void setupScrollListener() {
        // A Handler built without a Looper binds to the current thread's looper, which is the main
        // thread when onCreate calls this.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                super.handleMessage(inputMessage);
                switch (inputMessage.what) {
                    case 1:
                        toolbarTitleView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorBlack, null));
                        toolbar.setBackground(null);
                        toolbar.setNavigationIcon(AppCompatResources.getDrawable(UpdateOrderProductSpecificationActivity.this, R.drawable.ic_back));
                        break;

                    case 2:
                        toolbarTitleView.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
                        toolbar.setBackground(AppCompatResources.getDrawable(UpdateOrderProductSpecificationActivity.this, R.drawable.toolbar_transparent));
                        toolbar.setNavigationIcon(AppCompatResources.getDrawable(UpdateOrderProductSpecificationActivity.this, R.drawable.ic_back_white));
                        break;
                }

            }
        };

        final AppBarLayout appBarLayout = findViewById(R.id.specificationAppBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isCollapsed = false;
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read once, on the first callback, and reused afterwards.
                if (totalScrollRange == -1)
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                // Fully collapsed means the offset equals minus the range. For example, with range
                // 300, offset -300 sums to 0. isCollapsed makes message 2 go out only once, on the
                // first offset after that, such as -299, and not on every later offset.
                if (totalScrollRange + verticalOffset == 0) {
                    handler.sendEmptyMessage(1);
                    isCollapsed = true;
                } else {
                    if (isCollapsed) {
                        handler.sendEmptyMessage(2);
                        isCollapsed = false;
                    }
                }
            }
        });
    }

    /**
     * Adds to requiredGroupCount and to each group's selected count without resetting them, so it
     * must run only once per loaded product. Options already flagged as selected count toward
     * their group.
     */
    private void computeSelections() {
        Iterator<ProductSpecification> groups = specificationGroups.iterator();
        while (groups.hasNext()) {
            ProductSpecification group = groups.next();
            if (group.isRequired())
                requiredGroupCount++;
            Iterator<SpecificationOption> options = group.getOptions().iterator();
            while (options.hasNext()) {
                SpecificationOption option = options.next();
                if (option.isSelected())
                    group.setSelectedCount(group.getSelectedCount() + 1);
            }
            group.setChooseMessage(buildChooseText(group.getMinSelection(), group.getMaxSelection()));
        }
    }

    private void incrementQuantity() {
        quantity = quantity + 1;
        setQuantityText(quantity);
        updateTotal();
    }

    private void decrementQuantity() {
        if (quantity > 1) {
            quantity = quantity - 1;
            setQuantityText(quantity);
            updateTotal();
        }
    }

    /**
     * A max of 0 means no upper limit. Min 1 and max 0 gives the choose text with 1. Min 1 and max
     * 3 gives the range text 1 to 3. Min 0 and max 2 gives the up-to text with 2. Min 0 and max 0
     * gives an empty string.
     */
    private String buildChooseText(int min, int max) {
        if (max == 0 && min > 0)
            return getResources().getString(R.string.text_choose, min);
        else if (min > 0 && max > 0)
            return getResources().getString(R.string.text_choose_to, min, max);
        else if (min == 0 && max > 0)
            return getResources().getString(R.string.text_choose_up_to, max);
        return "";
    }

    private void updateAmountText(Double price) {
        String text = sessionManager.getCurrencySymbol() + parseContent.decimalFormat.format(price);
        amountView.setText(text);
    }

    private void onImageSelected(int position) {
    }

    /**
     * Resets every dot to the label color, then marks the dot at position with the text color.
     * Nothing happens when there are no dots.
     */
    private void highlightDot(int position) {
        if (dotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                TextView currentTextView = (TextView) dotsLayout.getChildAt(i);
                currentTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
            }
            TextView actualTextView = (TextView) dotsLayout.getChildAt(position);
            actualTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    private void onDialogImageSelected(int position) {
    }

    /**
     * Same highlighting as highlightDot, but for the dots inside the image dialog.
     */
    private void highlightDialogDot(int position) {
        if (dialogDotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dialogDotsLayout.getChildCount(); i++) {
                TextView currentTextView = (TextView) dialogDotsLayout.getChildAt(i);
                currentTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
            }
            TextView actualTextView = (TextView) dialogDotsLayout.getChildAt(position);
            actualTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    private void setQuantityText(int quantity) {
        quantityView.setText(String.valueOf(quantity));
    }

    /**
     * Builds a new dialog on every call, so dialogDotsLayout and dialogImagePager point at the
     * latest one. The window is sized to MATCH_PARENT after the content is set, and the pager
     * opens on the tapped position.
     */
    public void showImageDialog(int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_item_image);
        dialogDotsLayout = (LinearLayout) dialog.findViewById(R.id.llDotsDialog);
        dialogImagePager = (ViewPager) dialog.findViewById(R.id.dialogImageViewPager);

        onDialogImageSelected(position);

        ImagePagerAdapter mImagePagerAdapter = new ImagePagerAdapter(UpdateOrderProductSpecificationActivity.this, productSpecification.getImageUrls(), R.layout.item_image_full, false) {
            @Override
            public void onItemClick(int position) {
            }
        };

        dialogImagePager.setAdapter(mImagePagerAdapter);
        dialogImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                highlightDialogDot(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        dialogImagePager.setCurrentItem(position);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Line total is (base price + prices of selected options, each times its own quantity) ×
     * quantity. For example, a base of 10 with options of 2 and 1.5 at quantity 3 gives 13.5 × 3 =
     * 40.5.
     */
    public void updateTotal() {
        totalAmount = productSpecification.getPrice();
        int groupsCount = 0;
        for (ProductSpecification group : specificationGroups) {
            for (SpecificationOption option : group.getOptions()) {
                if (option.isSelected())
                    totalAmount += option.getPrice() * option.getQuantity();
            }

            // && binds tighter than ||, so a required group counts when its selected count is at
            // least the minimum and either there is no cap (max 0) or the count is at most the
            // max. For example, with min 1 and max 2, one selection counts and three do not.
            // Groups that are not required never count.
            if (group.isRequired() && group.getSelectedCount() >= group.getMinSelection()
                    && group.getMaxSelection() == 0 || group.isRequired()
                    && group.getSelectedCount() >= group.getMinSelection()
                    && group.getSelectedCount() <= group.getMaxSelection()) {
                groupsCount++;
            }
        }

        // Enabling means attaching this activity as the click listener; disabling removes it and
        // greys the bar. With no required groups both counts are 0, so the bar is enabled.
        if (groupsCount == requiredGroupCount) {
            addToCartButton.setOnClickListener(this);
            addToCartButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_app_button, null));
        } else {
            addToCartButton.setOnClickListener(null);
            addToCartButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
        }
        // Quantity is applied last, so option prices are scaled by it too.
        totalAmount = totalAmount * quantity;
        updateAmountText(totalAmount);
    }

    /**
     * Puts the product with its chosen options and quantity into the order being edited, in place
     * of the item it edits or as a new item of the first entry, then goes back to that order.
     */
    private void addToOrder() {
        ArrayList<SpecificationOption> selectedOptions = new ArrayList<>();
        double optionsPrice = 0;
        for (ProductSpecification group : specificationGroups) {
            for (SpecificationOption option : group.getOptions()) {
                if (option.isSelected()) {
                    // Each selected option records its own total, for example a price of 1.5 at
                    // quantity 2 gives 3.
                    option.setTotalPrice(option.getPrice() * option.getQuantity());
                    optionsPrice += option.getPrice() * option.getQuantity();
                    selectedOptions.add(option);
                }
            }
        }
        CartItem item = new CartItem();
        item.setUniqueId(productSpecification.getUniqueId());
        item.setItemId(productSpecification.getId());
        item.setProductId(productSpecification.getProductId());
        item.setItemName(productSpecification.getName());
        item.setDetails(productSpecification.getDetails());
        // The first image URL is used when there is one, otherwise an empty string.
        item.setImageUrl(productSpecification.getImageUrls().isEmpty() ? "" : productSpecification.getImageUrls().get(0));
        item.setSpecifications(selectedOptions);
        item.setItemPrice(productSpecification.getPrice());
        item.setItemTax(productSpecification.getItemTax());
        // This is a per-unit price, base plus options, without the quantity. For example, 10 + 3.5
        // = 13.5, with quantity 3 stored separately.
        item.setTotalItemPrice(productSpecification.getPrice() + optionsPrice);
        item.setQuantity(quantity);

        if (updateItemIndex > -1) {
            // Replacing at the same index keeps the item's place in the order list.
            OrderPayload.getInstance().getOrderDetails().get(updateSectionIndex).getItems().set(updateItemIndex, item);
        } else {
            // A new item always goes to the first entry, so the payload must hold at least one
            // entry.
            OrderPayload.getInstance().getOrderDetails().get(0).getItems().add(item);
        }
        Intent intent = new Intent(this, UpdateOrderActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings the existing UpdateOrderActivity back to the front and
        // closes the screens above it, instead of starting a new one. Its onResume then redraws
        // from the changed payload.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The right toolbar icon goes to the BaseActivity handler. The +/- buttons change the quantity
     * and the price. The add bar puts the item into the order.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llAddToCart:
                addToOrder();
                break;

            case R.id.ivToolbarRightIcon3:
                super.onClick(view);
                break;

            case R.id.btnIncrease:
                incrementQuantity();
                break;

            case R.id.btnDecrease:
                decrementQuantity();
                break;
        }
    }

    /**
     * The add bar gets its click listener from updateTotal, not here. readIntentExtras runs before
     * setupImagePager and populateViews because both read productSpecification.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_product_specification);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Starts in the expanded look, with a white back icon and a translucent background. The
        // scroll handler switches these when the app bar collapses.
        setupToolbar(toolbar, R.drawable.ic_back_white, R.color.color_app_theme);
        toolbar.setBackground(AppCompatResources.getDrawable(this, R.drawable.toolbar_transparent));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitleView = (CustomTextView) findViewById(R.id.tvToolbarTitle);
        // The title stays transparent while the header is expanded, and the handler makes it black
        // on collapse.
        toolbarTitleView.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
        readIntentExtras();
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.specificationCollapsingToolBar);
        productDescriptionView = (CustomTextView) findViewById(R.id.tvCollapsingProductDescription);
        productNameView = (CustomTextView) findViewById(R.id.tvCollapsingProductName);
        specificationList = (RecyclerView) findViewById(R.id.rcvSpecificationItem);
        increaseButton = (CustomTextView) findViewById(R.id.btnIncrease);
        decreaseButton = (CustomTextView) findViewById(R.id.btnDecrease);
        quantityView = (CustomTextView) findViewById(R.id.tvItemQuantity);
        addToCartButton = (LinearLayout) findViewById(R.id.llAddToCart);
        amountView = (CustomTextView) findViewById(R.id.tvItemAmount);
        imagePager = (ViewPager) findViewById(R.id.imageViewPager);
        dotsLayout = (LinearLayout) findViewById(R.id.llDots);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        noteInput = (CustomInputEditText) findViewById(R.id.etAddNote);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        setupImagePager();
        setupScrollListener();
        setupCollapsingToolbar();
        setQuantityText(quantity);
        populateViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Same menu setup as UpdateOrderActivity: the menu is kept in the base field before the
        // icon helpers are called with false.
        this.menu = menu;
        setToolbarEditIcon(false, R.drawable.filter_store);
        setToolbarCameraIcon(false);
        return true;
    }
}
