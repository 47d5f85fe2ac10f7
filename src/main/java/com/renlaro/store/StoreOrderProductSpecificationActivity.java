/*
 * Shows one store product with its option groups, lets the user pick options and a quantity, and
 * adds the configured item to the server-side cart. onCreate reads the product from the intent
 * extras and binds the views, then builds the image pager and the option list. Every change from
 * the option adapter or the quantity buttons goes through updateTotalPrice, which recomputes the
 * shown price and enables the add-to-cart bar only when every required group has a valid number of
 * selections. addToCart collects the selected options into a CartItem, and sendAddToCartRequest
 * posts it with session data, then stores the returned cart id and opens the cart on success. A
 * shared OrderSession singleton supplies the addresses and the cart badge count.
 */
package com.renlaro.store;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renlaro.store.adapter.ImagePagerAdapter;
import com.renlaro.store.adapter.SpecificationAdapter;
import com.renlaro.store.cart.OrderSession;
import com.renlaro.store.model.CartExtra;
import com.renlaro.store.model.CartItem;
import com.renlaro.store.model.CartProduct;
import com.renlaro.store.model.CartUpdateRequest;
import com.renlaro.store.model.Product;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.model.ProductSpecification2;
import com.renlaro.store.model.SpecificationOption;
import com.renlaro.store.response.AddToCartResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks in onClick, since it is registered as the listener on the quantity
 * buttons, the cart icon and, while enabled, the add-to-cart bar.
 */
public class StoreOrderProductSpecificationActivity extends BaseActivity {

    private CustomTextView tvToolbarTitle, tvCartCount;
    private ImageView ivToolbarRightIcon3;
    private CollapsingToolbarLayout specificationCollapsingToolBar;
    private CustomTextView tvCollapsingProductName, tvCollapsingProductDescription;
    private RecyclerView rcvSpecificationItems;
    private CustomTextView btnIncrease, btnDecrease, tvItemQuantity;
    private LinearLayout llAddToCart;
    private CustomTextView tvItemAmount;
    private SpecificationAdapter specificationAdapter;
    private NestedScrollView scrollView;
    private LinearLayout llDots, llDotsDialog;
    private ViewPager imageViewPager, dialogImageViewPager;
    private WebView simpleWebView;
    /**
     * Option groups of the product; the adapter, countRequiredGroup, updateTotalPrice and
     * onChoiceSelected all read and change the selection state held in these objects.
     */
    private ArrayList<ProductSpecification> productSpecifications;
    private ProductSpecification2 productSpecification;
    private Product productDetail;
    private boolean isOrderToAnotherStore;
    private CustomInputEditText etAddNote;
    /**
     * Units of the configured item; it starts at 1 and decrementQuantity keeps it from going below
     * 1.
     */
    private int quantity = 1;
    /**
     * Last computed price including options and quantity, as shown in tvItemAmount.
     */
    private double totalAmount = 0.0;
    /**
     * Number of required groups, counted once in countRequiredGroup; updateTotalPrice compares the
     * number of satisfied required groups against it.
     */
    private int requiredChoiceCount = 0;
    /**
     * Order session shared with other screens; it holds the pickup and destination addresses and
     * the cart groups counted for the badge.
     */
    private OrderSession cartSession = OrderSession.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_product_specification);

        // The toolbar starts with a transparent background and a white back icon because the app
        // bar is expanded over the product image at launch; the collapse handler swaps these.
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back_white, R.color.color_app_theme);
        toolbar.setBackground(AppCompatResources.getDrawable(this, R.drawable.toolbar_transparent));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvCartCount = findViewById(R.id.tvCartCount);
        tvCartCount.setVisibility(View.VISIBLE);
        ivToolbarRightIcon3 = findViewById(R.id.ivToolbarRightIcon3);
        simpleWebView = findViewById(R.id.simpleWebView);
        ivToolbarRightIcon3.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_shopping_bag));
        ivToolbarRightIcon3.setOnClickListener(this);
        // The title is transparent while the bar is expanded, and the COLLAPSE message turns it
        // black.
        tvToolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));

        // Must run before setUpPagerImageAdapter and bindProductSpecificationListView, which both
        // read productSpecification.
        readIntentExtras();
        specificationCollapsingToolBar = findViewById(R.id.specificationCollapsingToolBar);
        tvCollapsingProductDescription = findViewById(R.id.tvCollapsingProductDescription);
        tvCollapsingProductName = findViewById(R.id.tvCollapsingProductName);
        rcvSpecificationItems = findViewById(R.id.rcvSpecificationItem);
        btnIncrease = findViewById(R.id.btnIncrease);
        btnDecrease = findViewById(R.id.btnDecrease);
        tvItemQuantity = findViewById(R.id.tvItemQuantity);
        llAddToCart = findViewById(R.id.llAddToCart);
        tvItemAmount = findViewById(R.id.tvItemAmount);
        imageViewPager = findViewById(R.id.imageViewPager);
        llDots = findViewById(R.id.llDots);
        scrollView = findViewById(R.id.scrollView);
        etAddNote = findViewById(R.id.etAddNote);

        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);

        // The order matters: tvItemAmount and the other views must already be bound, since
        // bindProductSpecificationListView shows the price and evaluates the required groups right
        // away.
        setUpPagerImageAdapter();
        setCollapseAppBar();
        setCollapsingToolBar();
        setQuantityText(quantity);
        bindProductSpecificationListView();
        updateCartCount();
    }

    /**
     * Takes the product specification, the product detail and the other-store flag from the
     * launching intent; the flag is saved to the session after a successful add.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            productSpecification = bundle.getParcelable("product_specification");
            productDetail = bundle.getParcelable("product_detail");
            isOrderToAnotherStore = bundle.getBoolean("is_order_to_another_store");
            AppUtils.log("bbbbbbbbbb", "" + isOrderToAnotherStore);
        }
    }

    private void setCollapsingToolBar() {
        // Disables the built-in collapsing title so only tvToolbarTitle shows the name; both
        // scrims use the theme color once collapsed.
        specificationCollapsingToolBar.setTitleEnabled(false);
        specificationCollapsingToolBar.setContentScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
        specificationCollapsingToolBar.setStatusBarScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
    }

    /**
     * Recolors the toolbar when the app bar reaches or leaves the fully collapsed state. It posts
     * COLLAPSE or EXPAND to a handler created on the calling thread, which updates the title
     * color, the background, the cart icon and the back icon.
     */
    private void setCollapseAppBar() {
        final int COLLAPSE = 1;
        final int EXPAND = 2;

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case COLLAPSE:
                        tvToolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorBlack, null));
                        toolbar.setBackground(null);
                        ivToolbarRightIcon3.setImageDrawable(AppCompatResources.getDrawable(StoreOrderProductSpecificationActivity.this, R.drawable.ic_shopping_bag_black));
                        toolbar.setNavigationIcon(AppCompatResources.getDrawable(StoreOrderProductSpecificationActivity.this, R.drawable.ic_back));
                        break;

                    case EXPAND:
                        tvToolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
                        toolbar.setBackground(AppCompatResources.getDrawable(StoreOrderProductSpecificationActivity.this, R.drawable.toolbar_transparent));
                        ivToolbarRightIcon3.setImageDrawable(AppCompatResources.getDrawable(StoreOrderProductSpecificationActivity.this, R.drawable.ic_shopping_bag));
                        toolbar.setNavigationIcon(AppCompatResources.getDrawable(StoreOrderProductSpecificationActivity.this, R.drawable.ic_back_white));
                        break;

                }
            }
        };
        AppBarLayout appBarLayout = findViewById(R.id.specificationAppBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // isCollapsed remembers the last posted state so that EXPAND is sent only once after
            // leaving the collapsed position.
            boolean isCollapsed = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The total scroll range is read on the first callback, once layout has measured
                // it, and then cached.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range; with a
                // range of 300, an offset of -300 sums to 0 and counts as collapsed. COLLAPSE is
                // sent again on every callback at that position.
                if (scrollRange + verticalOffset == 0) {
                    handler.sendEmptyMessage(COLLAPSE);
                    isCollapsed = true;
                } else if (isCollapsed) {
                    // After being collapsed, any other offset, for example -299, triggers a single
                    // EXPAND.
                    handler.sendEmptyMessage(EXPAND);
                    isCollapsed = false;
                }
            }
        });
    }

    /**
     * Shows the name and base price, counts required groups and preselected options, evaluates the
     * initial total, then attaches the option adapter whose callbacks all recompute the total.
     */
    private void bindProductSpecificationListView() {
        tvCollapsingProductName.setText(productSpecification.getName());
        productSpecifications = productSpecification.getSpecifications();
        // The base price is shown first, and updateTotalPrice then overwrites it with the price
        // including preselected options.
        showTotalAmount(productSpecification.getPrice());
        // Must come before updateTotalPrice, because the selected counts and requiredChoiceCount
        // it fills are what the add-to-cart check compares.
        countRequiredGroup();
        updateTotalPrice();

        specificationAdapter = new SpecificationAdapter(this, productSpecifications) {
            @Override
            public void onMultipleItemClick() {
                updateTotalPrice();
            }

            @Override
            public void onIncreaseQuantity() {
                updateTotalPrice();
            }

            @Override
            public void onDecreaseQuantity() {
                updateTotalPrice();
            }

            @Override
            public void onSingleItemClick(int adapterPosition, int position, int selectedPosition) {
                // Single-choice groups go through onChoiceSelected, which also clears the other
                // options of the group, while multiple-choice clicks and option quantity changes
                // only need a recount.
                onChoiceSelected(adapterPosition, position, selectedPosition);
            }
        };
        rcvSpecificationItems.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so the list scrolls together with the surrounding
        // NestedScrollView.
        rcvSpecificationItems.setNestedScrollingEnabled(false);
        rcvSpecificationItems.setAdapter(specificationAdapter);
        scrollView.getParent().requestChildFocus(scrollView, scrollView);

        tvToolbarTitle.setText(productSpecification.getName());

    }

    /**
     * Fills the header pager with the product images; tapping an image opens showImageDialog at
     * that position, and scrolling highlights the matching dot.
     */
    private void setUpPagerImageAdapter() {
        setUpDotsAndClick(0);
        ImagePagerAdapter imgPageAdapter = new ImagePagerAdapter(this, productSpecification.getImageUrls(), R.layout.item_image_product, true) {
            @Override
            public void onItemClick(int position) {
                showImageDialog(position);
            }

        };
        imageViewPager.setAdapter(imgPageAdapter);
        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This is called repeatedly during a swipe with the index of the page at the left
                // edge, so the highlighted dot follows the finger rather than waiting for the page
                // to settle.
                highlightDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Counts the required specification groups, the options already selected in each group
     * and sets the choice hint of each group.
     */
    private void countRequiredGroup() {
        // Runs once, from bindProductSpecificationListView; both requiredChoiceCount and the
        // selected counts are added to here rather than reset, so a second call would double them.
        for (ProductSpecification optionGroup : productSpecifications) {
            if (optionGroup.isRequired()) {
                requiredChoiceCount++;
            }
            // Preselected options count toward the group's minimum; two options already marked
            // selected raise the selected count by 2.
            for (SpecificationOption option : optionGroup.getOptions()) {
                if (option.isSelected()) {
                    optionGroup.setSelectedCount(optionGroup.getSelectedCount() + 1);
                }
            }
            optionGroup.setChooseMessage(getChoiceText(optionGroup.getMinSelection(), optionGroup.getMaxSelection()));
        }
    }

    private void updateCartCount() {
        // Shows the number of cart groups (one per store), not of lines or quantities.
        int size = cartSession.getItems().size();
        tvCartCount.setText(String.valueOf(size));
    }

    private void incrementQuantity() {
        quantity = quantity + 1;
        setQuantityText(quantity);
        updateTotalPrice();
    }

    /**
     * Does nothing at quantity 1, so the item count never drops to zero; each real change
     * refreshes the label and the total.
     */
    private void decrementQuantity() {
        if (quantity > 1) {
            quantity = quantity - 1;
            setQuantityText(quantity);
            updateTotalPrice();
        }
    }

    /**
     * Builds a CartItem from the product and from every selected option across all groups, then
     * sends it.
     */
    private void addToCart() {
        if (cartSession.getDestinationAddress() != null) {
            cartSession.saveAddress(cartSession.getDestinationAddress());
        }
        cartSession.setPickupAddress(cartSession.getPickupAddress());
        ArrayList<SpecificationOption> selectedOptions = new ArrayList<>();
        double totalOptionPrice = 0.0;
        for (ProductSpecification optionGroup : productSpecification.getSpecifications()) {
            List<SpecificationOption> specificationOptions = optionGroup.getOptions();
            for (SpecificationOption option : specificationOptions) {
                if (option.isSelected()) {
                    // Each selected option adds its price times its own quantity, and that product
                    // is also stored on the option as its total price; price 2 with quantity 3
                    // adds 6.
                    totalOptionPrice += option.getPrice() * option.getQuantity();
                    option.setTotalPrice(option.getPrice() * option.getQuantity());
                    selectedOptions.add(option);

                }
            }
        }
        CartItem cartItem = new CartItem();
        cartItem.setUniqueId(productSpecification.getUniqueId());
        cartItem.setItemId(productSpecification.getId());
        cartItem.setItemName(productSpecification.getName());
        cartItem.setQuantity(quantity);
        cartItem.setImageUrl(productSpecification.getImageUrls().isEmpty() ? "" : productSpecification.getImageUrls().get(0));
        cartItem.setSpecifications(selectedOptions);
        cartItem.setItemPrice(productSpecification.getPrice());
        cartItem.setDetails(productSpecification.getDetails());
        cartItem.setTaxDetails(productSpecification.getTax());
        cartItem.setItemTax(productSpecification.getItemTax());
        // Tax is scaled by the item quantity, but the total item price below covers a single unit:
        // base 10 plus options 6 gives 16 whatever the quantity, while item tax 1.5 at quantity 2
        // gives 3.0.
        cartItem.setTotalTax(productSpecification.getItemTax() * quantity);
        cartItem.setProductId(productSpecification.getProductId());
        cartItem.setTotalItemPrice(productSpecification.getPrice() + totalOptionPrice);
        sendAddToCartRequest(cartItem);
    }

    /**
     * Picks the hint from the group limits. Min 1 and max 0 give text_choose with 1; min 1 and max
     * 3 give text_choose_to with both; min 0 and max 2 give text_choose_up_to with 2. Min 0 and
     * max 0 match no branch and leave the hint empty.
     */
    private String getChoiceText(int min, int max) {
        String choiceText = "";
        if (max == 0 && min > 0) {
            choiceText = getResources().getString(R.string.text_choose, min);
        } else if (min > 0 && max > 0) {
            choiceText = getResources().getString(R.string.text_choose_to, min, max);
        } else if (min == 0 && max > 0) {
            choiceText = getResources().getString(R.string.text_choose_up_to, max);
        }
        return choiceText;
    }

    /**
     * Wraps the item in a CartUpdateRequest with the cart token, store id, server token and
     * addresses, shows a progress dialog and posts the request asynchronously; every callback path
     * hides the progress again.
     */
    private void sendAddToCartRequest(final CartItem cartItem) {
        AppUtils.showProgress(this, false);

        final CartUpdateRequest cartUpdateRequest = new CartUpdateRequest();
        CartProduct cartProduct = new CartProduct();
        // The destination is attached only when the session has one, while the pickup address is
        // always copied over.
        if (cartSession.getDestinationAddress() != null) {
            CartExtra cartExtra = new CartExtra();
            cartExtra.setAddress(cartSession.getDestinationAddress().address);
            cartExtra.setLocation(cartSession.getDestinationAddress().location);
            cartProduct.setDestinationAddress(cartExtra);
        }
        cartUpdateRequest.setCartId("");
        cartUpdateRequest.setCartUniqueToken(sessionManager.getCartUniqueToken());
        cartProduct.setPickupAddress(cartSession.getPickupAddress());
        // The request's user id field is filled with the store id from the session.
        cartUpdateRequest.setUserId(sessionManager.getStoreId());
        cartUpdateRequest.setSessionToken(SessionManager.getInstance(this).getServerToken());
        cartUpdateRequest.setCartProduct(cartProduct);
        cartUpdateRequest.setCartItem(cartItem);

        AppUtils.log("ADD_ITEM_CART", ApiClient.toJson(cartUpdateRequest));
        ApiClient.getRetrofit().create(ApiInterface.class).addItemInCartNew(ApiClient.gsonBody(cartUpdateRequest)).enqueue(new Callback<AddToCartResponse>() {
            @Override
            public void onResponse(Call<AddToCartResponse> call, Response<AddToCartResponse> response) {
                // Success needs both a parsed body and its success flag; a missing body takes the
                // same path as a refusal from the server.
                if (response.body() != null && response.body().isSuccess()) {
                    AppUtils.hideProgress();
                    // The returned cart id and the other-store flag are saved before the cart
                    // opens, so later requests and screens can read them.
                    StoreOrderProductSpecificationActivity.this.sessionManager.putCartId(response.body().getCartId());
                    StoreOrderProductSpecificationActivity.this.sessionManager.putIsOrderToAnotherStore(isOrderToAnotherStore);
                    AppUtils.showToast(StoreOrderProductSpecificationActivity.this, StoreOrderProductSpecificationActivity.this.getResources().getString(R.string.message_952));
                    goToCartActivity();
                } else {
                    AppUtils.hideProgress();
                    AppUtils.showToast(StoreOrderProductSpecificationActivity.this, StoreOrderProductSpecificationActivity.this.getResources().getString(R.string.message_6780));
                }

            }

            @Override
            public void onFailure(Call<AddToCartResponse> call, Throwable t) {
                // Network or conversion errors land here; they are logged and reported with the
                // same message as a refused request.
                AppUtils.logError("UPDATE_ITEM", t);
                AppUtils.hideProgress();
                AppUtils.showToast(StoreOrderProductSpecificationActivity.this, StoreOrderProductSpecificationActivity.this.getResources().getString(R.string.message_6780));
            }
        });

    }

    /**
     * Puts the session currency symbol in front of the amount formatted by the shared decimal
     * format.
     */
    private void showTotalAmount(Double amount) {
        String totalPrice = sessionManager.getCurrencySymbol() + parseContent.decimalFormat.format(amount);
        tvItemAmount.setText(totalPrice);
    }

    private void setUpDotsAndClick(int position) {
    }

    /**
     * Resets every dot to the label color, then colors the one at position; with no dots it does
     * nothing.
     */
    private void highlightDot(int position) {
        if (llDots.getChildCount() > 0) {
            for (int k = 0; k < llDots.getChildCount(); k++) {
                TextView textView = (TextView) llDots.getChildAt(k);
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
            }
            TextView textView = (TextView) llDots.getChildAt(position);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    private void setUpDotsAndClickForDialog(int position) {
    }

    /**
     * Works like highlightDot, but for the dots inside the image dialog.
     */
    private void highlightDialogDot(int position) {
        if (llDotsDialog.getChildCount() > 0) {
            for (int k = 0; k < llDotsDialog.getChildCount(); k++) {
                TextView textView = (TextView) llDotsDialog.getChildAt(k);
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
            }
            TextView textView = (TextView) llDotsDialog.getChildAt(position);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    private void setQuantityText(int quantity) {
        tvItemQuantity.setText(String.valueOf(quantity));
    }

    /**
     * Makes a single-choice selection: clears every option in the group, selects the tapped one
     * and fixes the group's count at 1, then refreshes the list from that group onward and
     * recomputes the total.
     */
    public void onChoiceSelected(int groupIndex, int itemPosition, int previousSelectedPosition) {
        List<SpecificationOption> options = productSpecifications.get(groupIndex).getOptions();

        for (SpecificationOption option : options) {
            option.setSelected(false);
        }
        options.get(itemPosition).setSelected(true);
        productSpecifications.get(groupIndex).setSelectedCount(1);

        specificationAdapter.notifyItemRangeChanged(groupIndex, specificationAdapter.getItemCount());
        updateTotalPrice();
    }

    /**
     * Opens an untitled dialog with a second pager over the same image list, starting at the
     * tapped image; each call creates a new dialog and rebinds the dialog's dot and pager fields.
     */
    public void showImageDialog(int positionClicked) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_item_image);

        llDotsDialog = dialog.findViewById(R.id.llDotsDialog);
        dialogImageViewPager = dialog.findViewById(R.id.dialogImageViewPager);
        setUpDotsAndClickForDialog(positionClicked);
        ImagePagerAdapter imgPagerFullAdapter = new ImagePagerAdapter(this, productSpecification.getImageUrls(), R.layout.item_image_full, false) {
            @Override
            public void onItemClick(int position) {
            }
        };
        dialogImageViewPager.setAdapter(imgPagerFullAdapter);
        dialogImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                highlightDialogDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        dialogImageViewPager.setCurrentItem(positionClicked);
        // Width and height are set on the window after setContentView so that the dialog fills the
        // screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Recomputes from scratch on each call. It adds the base price and the price times quantity of
     * every selected option, counts the satisfied required groups along the way, then multiplies
     * by the item quantity. For example, base 10 with one selected option at 2 and quantity 3
     * gives 16, and at item quantity 2 the total shown is 32.
     */
    public void updateTotalPrice() {
        totalAmount = productSpecification.getPrice();
        int selectedRequiredCount = 0;
        for (ProductSpecification optionGroup : productSpecifications) {
            for (SpecificationOption option : optionGroup.getOptions()) {
                if (option.isSelected()) {
                    totalAmount += option.getPrice() * option.getQuantity();
                }
            }
            // A required group counts as satisfied when it has at least one selection and at least
            // its minimum, and either has a maximum of 0, which means no upper limit, or stays
            // within it. With min 1 and max 2, one or two selections pass while zero or three
            // fail; with min 1 and max 0, any count of 1 or more passes.
            if (optionGroup.isRequired() && optionGroup.getSelectedCount() >= optionGroup.getMinSelection() && optionGroup.getMaxSelection() == 0 && optionGroup.getSelectedCount() != 0) {
                ++selectedRequiredCount;
            } else if (optionGroup.isRequired() && optionGroup.getSelectedCount() >= optionGroup.getMinSelection() && optionGroup.getSelectedCount() <= optionGroup.getMaxSelection() && optionGroup.getSelectedCount() != 0) {
                ++selectedRequiredCount;
            }
        }

        // The add-to-cart bar gets a click listener and the button color only when every required
        // group passes; otherwise the listener is removed and the bar is greyed, so onClick
        // reaches addToCart only in the valid state.
        if (selectedRequiredCount == requiredChoiceCount) {
            llAddToCart.setOnClickListener(this);
            llAddToCart.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_app_button, null));
        } else {
            llAddToCart.setOnClickListener(null);
            llAddToCart.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
        }
        // Quantity is applied after the option sum, so options are charged once per unit.
        totalAmount = totalAmount * quantity;
        showTotalAmount(totalAmount);
    }

//    <----------------------------------MENU Methods------------------------------------------->

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu for the inherited toolbar helpers and passes false to the edit and camera
        // icon setters.
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        setToolbarEditIcon(false, R.drawable.filter_store);
        setToolbarCameraIcon(false);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from every view that has this activity as its listener.
        switch (v.getId()) {
            case R.id.btnIncrease:
                incrementQuantity();
                break;

            case R.id.btnDecrease:
                decrementQuantity();
                break;

            case R.id.llAddToCart:
                addToCart();
                break;

            case R.id.ivToolbarRightIcon3:
                goToCartActivity();
                break;

        }
    }

    @Override
    protected void onResume() {
        // Refreshes the badge on return, for example from the cart screen, since the cart groups
        // may have changed.
        super.onResume();
        updateCartCount();
    }


}
