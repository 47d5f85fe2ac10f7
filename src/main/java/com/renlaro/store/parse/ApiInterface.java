/*
 * Declares the store app's HTTP calls to the platform server as a Retrofit interface. Each method
 * is bound to one path and returns a Call that does nothing until it is executed or enqueued.
 * Requests use one of two encodings. Some send a @PartMap of text parts as a multipart form,
 * sometimes with one file part for an image. Others send a single prebuilt RequestBody. Each reply
 * is converted into the declared response type, which callers check with ErrorHandler.isSuccessful
 * before reading the body, and the geocoding call alone takes query parameters and yields a raw
 * ResponseBody that ErrorHandler.parseGoogleGeocode reads as JSON.
 */
package com.renlaro.store.parse;

import com.google.gson.JsonObject;
import com.renlaro.store.response.AddToCartResponse;
import com.renlaro.store.response.BankDetailResponse;
import com.renlaro.store.response.CardResponse;
import com.renlaro.store.response.CartResponse;
import com.renlaro.store.response.CityListResponse;
import com.renlaro.store.response.CountryListResponse;
import com.renlaro.store.response.DeliveryResponse;
import com.renlaro.store.response.DeliveryStatusResponse;
import com.renlaro.store.response.DocumentListResponse;
import com.renlaro.store.response.DocumentUploadResponse;
import com.renlaro.store.response.HistoryDetailsResponse;
import com.renlaro.store.response.HistoryResponse;
import com.renlaro.store.response.ImageSettingsResponse;
import com.renlaro.store.response.OtpResponse;
import com.renlaro.store.response.ProductsResponse;
import com.renlaro.store.response.PromoCodeResponse;
import com.renlaro.store.response.SpecificationGroupListResponse;
import com.renlaro.store.response.SpecificationResponse;
import com.renlaro.store.response.StatusResponse;
import com.renlaro.store.response.StoreAnalyticsResponse;
import com.renlaro.store.response.StoreConfigResponse;
import com.renlaro.store.response.StoreReviewResponse;
import com.renlaro.store.response.StoresResponse;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.response.UpdateUserResponse;
import com.renlaro.store.response.VehiclesResponse;
import com.renlaro.store.response.WalletBalanceResponse;
import com.renlaro.store.response.WalletHistoryResponse;
import com.renlaro.store.response.WalletResponse;
import com.renlaro.store.response.WalletTransactionResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * The platform server's API. Bodies built with ApiClient.jsonBody/gsonBody go out as @Body;
 * maps of text parts go out as multipart forms.
 */
public interface ApiInterface {

    // Sign-in and password

    @Multipart
    @POST("api/store/login")
    Call<StoreConfigResponse> login(@PartMap Map<String, RequestBody> params);

    /**
     * Unlike forgotPassword below, this endpoint takes a multipart form, so callers build a map of
     * RequestBody parts rather than one body.
     */
    @Multipart
    @POST("api/store/new_password")
    Call<StripeErrorResponse> new_password(@PartMap Map<String, RequestBody> params);

    /**
     * The reply type is shared with other calls here that report an outcome rather than data, such
     * as updateStoreTime and deleteCreditCard.
     */
    @POST("api/store/forgot_password")
    Call<StripeErrorResponse> forgotPassword(@Body RequestBody body);

    /**
     * Returns a plain Gson JsonObject rather than a response class, so the caller reads its fields
     * by name.
     */
    @POST("api/store/verify_otp")
    Call<JsonObject> verify_otp(@Body RequestBody body);

    // Registration

    @GET("api/country_list")
    Call<CountryListResponse> getCountries();

    /**
     * The city and delivery lists are POSTs with a body, unlike getCountries above, which takes no
     * input.
     */
    @POST("api/city_list")
    Call<CityListResponse> getCities(@Body RequestBody body);

    @POST("api/delivery_list")
    Call<DeliveryResponse> getDeliveryTypes(@Body RequestBody body);

    @POST("api/store/otp_verification")
    Call<OtpResponse> getOtpVerify(@Body RequestBody body);

    /**
     * Replies with the same StoreConfigResponse as login and getStoreData, so a new store's reply
     * can be handled like a sign-in.
     */
    @Multipart
    @POST("api/store/register")
    Call<StoreConfigResponse> register(@PartMap Map<String, RequestBody> params);

    // Store and settings

    @Multipart
    @POST("api/store/get_store_data")
    Call<StoreConfigResponse> getStoreData(@PartMap Map<String, RequestBody> params);

    /**
     * updateSettings sends one body while updateProfile sends a form. Both reply with
     * StoreConfigResponse.
     */
    @POST("api/store/update")
    Call<StoreConfigResponse> updateSettings(@Body RequestBody body);

    @POST("api/store/update_store_time")
    Call<StripeErrorResponse> updateStoreTime(@Body RequestBody body);

    /**
     * The image travels as its own file part beside the text parts. ImageUploadTask yields the
     * path of the JPEG that becomes this part, or the picked path when the file does not decode.
     */
    @Multipart
    @POST("api/store/update_profile")
    Call<StoreConfigResponse> updateProfile(@PartMap Map<String, RequestBody> params,
                                            @Part MultipartBody.Part image);

    @POST("api/store/document_list")
    Call<DocumentListResponse> getDocumentList(@Body RequestBody body);

    /**
     * Same shape as updateProfile: text fields go in the map and the document file goes in a
     * separate part.
     */
    @Multipart
    @POST("api/store/upload_document")
    Call<DocumentUploadResponse> uploadDocument(@PartMap Map<String, RequestBody> params,
                                                @Part MultipartBody.Part image);

    @GET("api/store/image_settings")
    Call<ImageSettingsResponse> getImageSettings();

    @GET("api/store/main_stores")
    Call<StoresResponse> getMainStores();

    @POST("api/store/review_list")
    Call<StoreReviewResponse> getStoreReview(@Body RequestBody body);

    /**
     * The reply feeds ErrorHandler.parseEarning, which sums its order payments into the earnings
     * screen's rows.
     */
    @POST("api/store/daily_earning")
    Call<StoreAnalyticsResponse> getDailyEarning(@Body RequestBody body);

    // Products and items

    @Multipart
    @POST("api/store/product_list")
    Call<ProductsResponse> getProductList(@PartMap Map<String, RequestBody> params);

    /**
     * Products and items both come back as ProductsResponse. Only the path tells the two lists
     * apart.
     */
    @Multipart
    @POST("api/store/item_list")
    Call<ProductsResponse> getItemList(@PartMap Map<String, RequestBody> params);

    /**
     * Overloaded with the next method on the same path. Use this one when no image is picked, and
     * the other to add one image part to the form.
     */
    @Multipart
    @POST("api/store/add_product")
    Call<StatusResponse> addProduct(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("api/store/add_product")
    Call<StatusResponse> addProduct(@PartMap Map<String, RequestBody> params,
                                    @Part MultipartBody.Part image);

    /**
     * Same overload pair as addProduct, for editing an existing product.
     */
    @Multipart
    @POST("api/store/update_product")
    Call<StatusResponse> updateProduct(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("api/store/update_product")
    Call<StatusResponse> updateProduct(@PartMap Map<String, RequestBody> params,
                                       @Part MultipartBody.Part image);

    /**
     * Posts to the same update_product path as updateProduct, but reads the reply as
     * StripeErrorResponse rather than StatusResponse.
     */
    @Multipart
    @POST("api/store/update_product")
    Call<StripeErrorResponse> updateProductVisibility(@PartMap Map<String, RequestBody> params);

    /**
     * Items follow the product pattern: each add and update call has a form-only overload and one
     * with an image part.
     */
    @Multipart
    @POST("api/store/add_item")
    Call<StatusResponse> addItem(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("api/store/add_item")
    Call<StatusResponse> addItem(@PartMap Map<String, RequestBody> params,
                                 @Part MultipartBody.Part image);

    @Multipart
    @POST("api/store/update_item")
    Call<StatusResponse> updateItem(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("api/store/update_item")
    Call<StatusResponse> updateItem(@PartMap Map<String, RequestBody> params,
                                    @Part MultipartBody.Part image);

    // Specification groups

    @POST("api/store/specification_group_list")
    Call<SpecificationGroupListResponse> getSpecificationGroup(@Body RequestBody body);

    /**
     * Group changes reply with StripeErrorResponse, while adding or deleting a single
     * specification replies with SpecificationResponse.
     */
    @POST("api/store/add_specification_group")
    Call<StripeErrorResponse> addSpecificationGroup(@Body RequestBody body);

    @POST("api/store/delete_specification_group")
    Call<StripeErrorResponse> deleteSpecificationGroup(@Body RequestBody body);

    @POST("api/store/add_specification")
    Call<SpecificationResponse> addSpecification(@Body RequestBody body);

    @POST("api/store/delete_specification")
    Call<SpecificationResponse> deleteSpecification(@Body RequestBody body);

    // Promo codes

    @POST("api/store/promo_code_list")
    Call<PromoCodeResponse> getPromoCodes(@Body RequestBody body);

    /**
     * Adding and updating a promo code reply only with StripeErrorResponse, so the list must be
     * fetched again through getPromoCodes to show the change.
     */
    @POST("api/store/add_promo_code")
    Call<StripeErrorResponse> addPromoCodes(@Body RequestBody body);

    @POST("api/store/update_promo_code")
    Call<StripeErrorResponse> updatePromoCodes(@Body RequestBody body);

    @POST("api/store/check_promo_code")
    Call<StripeErrorResponse> checkPromoReuse(@Body RequestBody body);

    // Orders

    @Multipart
    @POST("api/store/order_list")
    Call<VehiclesResponse> getOrderList(@PartMap Map<String, RequestBody> params);

    /**
     * Reads the request list into the same VehiclesResponse type as getOrderList.
     */
    @Multipart
    @POST("api/store/request_list")
    Call<VehiclesResponse> request_items_history(@PartMap Map<String, RequestBody> params);

    /**
     * createRequest and setOrderStatus share DeliveryStatusResponse as their reply type.
     */
    @Multipart
    @POST("api/store/create_request")
    Call<DeliveryStatusResponse> createRequest(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("api/store/set_order_status")
    Call<DeliveryStatusResponse> setOrderStatus(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("api/store/cancel_or_reject_order")
    Call<StripeErrorResponse> CancelOrRejectOrder(@PartMap Map<String, RequestBody> params);

    /**
     * The history list is sent as a form, while its detail at history_detail takes a single body.
     */
    @Multipart
    @POST("api/store/history")
    Call<HistoryResponse> getHistoryList(@PartMap Map<String, RequestBody> params);

    @POST("api/store/history_detail")
    Call<HistoryDetailsResponse> getHistoryDetail(@Body RequestBody body);

    @POST("api/store/update_order")
    Call<StripeErrorResponse> updateOrder(@Body RequestBody body);

    @POST("api/store/get_items")
    Call<StatusResponse> getItems(@Body RequestBody body);

    // Cart

    @POST("api/cart/get")
    Call<CartResponse> getCart(@Body RequestBody body);

    /**
     * The cart read by getCart above is merged into OrderSession by
     * ErrorHandler.handleCartResponse, which adds to the session without clearing it. Adding an
     * item, changing a quantity and removing an item all reply with AddToCartResponse.
     */
    @POST("api/cart/add_item")
    Call<AddToCartResponse> addItemInCartNew(@Body RequestBody body);

    @POST("api/cart/update_item_quantity")
    Call<AddToCartResponse> new_update_item_quantity(@Body RequestBody body);

    @POST("api/cart/remove_item")
    Call<AddToCartResponse> new_remove_item_from_cart(@Body RequestBody body);

    @POST("api/cart/update_user_info")
    Call<UpdateUserResponse> update_user_info_in_cart(@Body RequestBody body);

    /**
     * Turning the cart into an order replies only with StripeErrorResponse, not with the new
     * order.
     */
    @POST("api/cart/create_order")
    Call<StripeErrorResponse> createOrder(@Body RequestBody body);

    // Bank accounts

    @POST("api/bank_detail/list")
    Call<BankDetailResponse> getBankDetail(@Body RequestBody body);

    /**
     * Deleting replies with the same BankDetailResponse as the list call.
     */
    @POST("api/bank_detail/delete")
    Call<BankDetailResponse> deleteBankDetail(@Body RequestBody body);

    @POST("api/bank_detail/add")
    Call<StripeErrorResponse> getAddBankDetail(@Body RequestBody body);

    @POST("api/bank_detail/select")
    Call<StatusResponse> selectBankDetail(@Body RequestBody body);

    // Cards and wallet

    @POST("api/card/list")
    Call<CardResponse> getAllCreditCards(@Body RequestBody body);

    /**
     * Adding and selecting a card reply with CardResponse like the list call, while deleting
     * replies with StripeErrorResponse.
     */
    @POST("api/card/add")
    Call<CardResponse> getAddCreditCard(@Body RequestBody body);

    @POST("api/card/select")
    Call<CardResponse> selectCreditCard(@Body RequestBody body);

    @POST("api/card/delete")
    Call<StripeErrorResponse> deleteCreditCard(@Body RequestBody body);

    @POST("api/wallet/payment_gateways")
    Call<WalletResponse> getPaymentGateway(@Body RequestBody body);

    /**
     * Replies with WalletBalanceResponse, unlike the wallet's history and request lists below.
     */
    @POST("api/wallet/add_amount")
    Call<WalletBalanceResponse> getAddWalletAmount(@Body RequestBody body);

    @POST("api/wallet/history")
    Call<WalletHistoryResponse> getWalletHistory(@Body RequestBody body);

    @POST("api/wallet/requests")
    Call<WalletTransactionResponse> getWalletTransaction(@Body RequestBody body);

    /**
     * Cancelling and creating a withdrawal request reply only with StripeErrorResponse. The
     * requests themselves come from getWalletTransaction.
     */
    @POST("api/wallet/cancel_request")
    Call<StripeErrorResponse> cancelWithdrawalRequest(@Body RequestBody body);

    @POST("api/wallet/withdrawal_request")
    Call<StripeErrorResponse> createWithdrawalRequest(@Body RequestBody body);

    // Google geocoding, on the retrofit from ApiClient.createRetrofit

    @GET("api/geocode/json")
    Call<ResponseBody> getGoogleGeocode(@QueryMap Map<String, String> params);
}
