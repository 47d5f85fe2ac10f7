/*
 * Lets the store pick, add and delete saved payment cards, and pay with the selected one. Once the
 * activity is ready, cards are loaded from the server into the shared cards list. That same list
 * backs the adapter, so every server reply changes it in place and then refreshes the adapter. To
 * add a card, the dialog fields are validated, turned into a token through the Stripe SDK, and the
 * token is posted to the server. After each change, updateSelectedCard recomputes selectedCard
 * from the selected flags, and payWithSelectedCard hands that card's id to the host activity.
 */
package com.renlaro.store.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.adapter.CardAdapter;
import com.renlaro.store.component.ConfirmDialog;
import com.renlaro.store.model.Card;
import com.renlaro.store.response.CardResponse;
import com.renlaro.store.response.StripeErrorResponse;
import com.renlaro.store.parse.ApiClient;
import com.renlaro.store.parse.ApiInterface;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditCardFragment extends BasePaymentFragment {

    public static final String TAG = CreditCardFragment.class.getName();
    // Card number typed in groups of four digits separated by dashes
    private static final Pattern CARD_NUMBER_PATTERN = Pattern.compile("([0-9]{0,4})|([0-9]{4}-)+|([0-9]{4}-[0-9]{0,4})+");
    private CustomTextView addCardView;
    private RecyclerView cardsRecyclerView;
    private CardAdapter cardsAdapter;
    private CustomInputEditText monthEditText;
    private CustomInputEditText yearEditText;
    private CustomInputEditText cvvEditText;
    /**
     * Backing list shared with CardAdapter. It is only cleared, appended to or shrunk in place, so
     * the adapter always sees the same object.
     */
    public ArrayList<Card> cards;
    private CustomInputEditText cardNumberEditText;
    /**
     * A new dialog is built on each opening. It is kept so the add reply can dismiss it and so a
     * second tap is ignored while it shows.
     */
    private Dialog addCardDialog;
    /**
     * Reset by detectCardType on every card number keystroke and sent with the token, so it
     * reflects the last text typed.
     */
    private String cardType;
    /**
     * The first card in cards whose selected flag is set, or null. It is recomputed by
     * updateSelectedCard after each list change.
     */
    private Card selectedCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only binds views here; listeners and the first fetch are set up in onActivityCreated.
        View parentView = inflater.inflate(R.layout.fragment_stripe, container, false);
        cardsRecyclerView = (RecyclerView) parentView.findViewById(R.id.rcvStripCards);
        addCardView = (CustomTextView) parentView.findViewById(R.id.tvAddCard);
        return parentView;
    }

    /**
     * Passes the selected card id and the chosen payment method id to the host activity. With no
     * selected card it only shows a toast and sends nothing.
     */
    public void payWithSelectedCard() {
        if (selectedCard != null) {
            activity.addWalletAmount(selectedCard.getId(), activity.selectedMethod.getId());
        } else {
            AppUtils.showToast(activity, activity.getResources().getString(R.string.msg_plz_add_card_first));
        }
    }

    /**
     * Asks the server to mark the card at index as selected. The index is read now for the request
     * and read again in the reply, so cards must not be reordered or shrunk while the call is in
     * flight. On success every local flag is cleared, and only that card takes the flag the server
     * returns; then selectedCard and the list are refreshed.
     */
    public void selectCard(final int index) {

        AppUtils.showProgress(activity,false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            jsonObject.put("user_id", activity.sessionManager.getStoreId());
            // Every request in this class sends this same type value alongside the session token
            // and store id.
            jsonObject.put("type", 2);
            jsonObject.put("card_id", cards.get(index).getId());


        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);

        Call<CardResponse> call = apiInterface.selectCreditCard(ApiClient.jsonBody(jsonObject));

        call.enqueue(new Callback<CardResponse>() {
            @Override
            public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                // Progress is hidden on each reply branch. A failed HTTP status shows a toast with
                // its code, while a body-level failure goes to ErrorHandler with its error code.
                if (activity.parseContent.isSuccessful(response)) {
                    AppUtils.hideProgress();

                    if (response.body().isSuccess()) {

                        // Clearing every flag first keeps at most one card selected locally.
                        for (Card card:cards)
                        {
                            card.setSelected(false);
                        }

                        cards.get(index).setSelected(response.body().getCard().isSelected());

                        updateSelectedCard();
                        cardsAdapter.notifyDataSetChanged();

                    } else {
                        ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(),false);
                    }
                } else {
                    AppUtils.hideProgress();
                    AppUtils.showHttpErrorToast(response.code(), activity);
                }
            }

            @Override
            public void onFailure(Call<CardResponse> call, Throwable t) {
                // A network failure is only logged, and the list stays as it was.
                AppUtils.logError(TAG, t);
                AppUtils.hideProgress();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh list is made before fetchCreditCards, so no cards from an earlier view remain.
        cards = new ArrayList<>();
        // A recreated view has a new RecyclerView, so the adapter is built again for it.
        cardsAdapter = null;
        // The fragment itself handles the add-card tap in onClick.
        addCardView.setOnClickListener(this);
        fetchCreditCards();
    }

    /**
     * Called from the tokenization success callback with the token id, the last four digits the
     * token reports, the type guessed from the typed number and the payment method id. On success
     * the server's card is appended and the list is wired or refreshed. The selection is then
     * recomputed in case the new card comes back selected, and the add dialog closes. On any
     * failure the dialog stays open for another try.
     */
    private void addCreditCard(String paymentToken, String last4, String cardType, String paymentId) {

        AppUtils.showProgress(activity,false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            jsonObject.put("user_id", activity.sessionManager.getStoreId());
            jsonObject.put("payment_token", paymentToken);
            jsonObject.put("last_four", last4);
            jsonObject.put("card_type", cardType);
            jsonObject.put("payment_id", paymentId);
            jsonObject.put("type", 2);

        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);

        Call<CardResponse> call = apiInterface.getAddCreditCard(ApiClient.jsonBody(jsonObject));

        call.enqueue(new Callback<CardResponse>() {
            @Override
            public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                if (activity.parseContent.isSuccessful(response)) {
                    AppUtils.hideProgress();

                    if (response.body().isSuccess()) {

                        cards.add(response.body().getCard());
                        setupRecyclerView();
                        updateSelectedCard();
                        dismissAddCardDialog();
                    } else {
                        ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(),false);
                    }
                } else {
                    AppUtils.hideProgress();
                    AppUtils.showHttpErrorToast(response.code(), activity);
                }
            }

            @Override
            public void onFailure(Call<CardResponse> call, Throwable t) {
                AppUtils.logError(TAG, t);
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * Loads every saved card for the store and replaces the list contents with them.
     */
    private void fetchCreditCards() {

        AppUtils.showProgress(activity,false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            jsonObject.put("user_id", activity.sessionManager.getStoreId());
            jsonObject.put("type", 2);

        } catch (JSONException e)
        {
            AppUtils.logError(TAG, e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);

        Call<CardResponse> call = apiInterface.getAllCreditCards(ApiClient.jsonBody(jsonObject));

        call.enqueue(new Callback<CardResponse>() {
            @Override
            public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                if (activity.parseContent.isSuccessful(response)) {
                    AppUtils.hideProgress();

                    if (response.body().isSuccess()) {
                        // clear and addAll keep the same list object the adapter holds.
                        // updateSelectedCard runs before the adapter is created or notified, so
                        // selectedCard matches what is drawn.
                        cards.clear();
                        cards.addAll(response.body().getCards());
                        updateSelectedCard();
                        setupRecyclerView();
                    } else {
                        ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(),false);
                    }
                } else {
                    AppUtils.hideProgress();
                    AppUtils.showHttpErrorToast(response.code(), activity);
                }
            }

            @Override
            public void onFailure(Call<CardResponse> call, Throwable t) {
                AppUtils.logError(TAG, t);
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * The first call for a view wires the layout manager, adapter and divider. Later calls only
     * notify, so decorations are never added twice.
     */
    private void setupRecyclerView() {
        // cardsAdapter is reset to null in onActivityCreated, so the first reply after a new view
        // takes the else branch.
        if (cardsAdapter != null) {
            cardsAdapter.notifyDataSetChanged();
        } else {
            cardsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The adapter gets this fragment and the shared list itself, not a copy.
            cardsAdapter = new CardAdapter(this, cards);
            cardsRecyclerView.setAdapter(cardsAdapter);
            cardsRecyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        }
    }

    /**
     * Deletes the card at index only when the positive button is pressed; either button dismisses
     * the dialog.
     */
    public void confirmDeleteCard(final int index) {
        new ConfirmDialog(activity, activity.getResources().getString(R.string.text_delete_card), activity.getResources().getString(R.string.text_are_you_sure), true, activity.getResources().getString(R.string.text_ok), activity.getResources().getString(R.string.text_cancel)) {
            @Override
            public void onButtonClick(int id) {
                if (R.id.btnPositive == id) {
                    deleteCard(index);
                }
                dismiss();
            }
        }.show();
    }

    /**
     * A second tap while the dialog is showing is ignored. Otherwise a new dialog is built and the
     * four field references are rebound to its views, so the watchers and validation always read
     * the dialog on screen. The dialog is not cancelable, so it closes only through the close
     * button or a successful add.
     */
    private void showAddCardDialog() {

        if (addCardDialog != null && addCardDialog.isShowing()) {
            return;
        }
        addCardDialog = new Dialog(activity);
        addCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addCardDialog.setContentView(R.layout.dialog_add_credit_card);

        View addButton = addCardDialog.findViewById(R.id.btnDialogAlertRight);
        View closeButton = addCardDialog.findViewById(R.id.btnDialogAlertLeft);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid fields stop here with a toast and a focused field, and nothing reaches
                // Stripe.
                if (isCardInputValid()) {
                    submitCardToStripe();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCardDialog.dismiss();
            }
        });

        cardNumberEditText = (CustomInputEditText) addCardDialog.findViewById(R.id.etCreditCardNumber);
        cvvEditText = (CustomInputEditText) addCardDialog.findViewById(R.id.etCvv);
        yearEditText = (CustomInputEditText) addCardDialog.findViewById(R.id.etYear);
        monthEditText = (CustomInputEditText) addCardDialog.findViewById(R.id.etMonth);

        setupInputWatchers();

        // Stretches the dialog window to the full screen width.
        WindowManager.LayoutParams lp = addCardDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        addCardDialog.getWindow().setAttributes(lp);
        addCardDialog.setCancelable(false);

        addCardDialog.show();
    }

    private void dismissAddCardDialog() {
        if (addCardDialog != null && addCardDialog.isShowing()) {
            addCardDialog.dismiss();
        }
    }

    /**
     * Adds watchers to the freshly bound fields that move focus forward as each one fills: card
     * number to month, month to year, then year to CVV.
     */
    private void setupInputWatchers() {
        cardNumberEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit, so cardType follows the text as typed, dashes included.
                cardType = detectCardType(s.toString());
                // onTextChanged runs before afterTextChanged regroups the text, so this length is
                // that of the text as just edited.
                if (cardNumberEditText.getText().toString().length() == 19)
                    monthEditText.requestFocus();    // card number edit text has 16 digits

            }


            // Appends a dash after every fourth character, including after the last group when the
            // length is a multiple of four. For example "12345" gives "1234-5" and "1234" gives
            // "1234-".
            private String formatCardNumber(CharSequence input) {
                String output = "";
                int counter = 0;
                int inputLength = input.length();
                for (int i = 0; i < inputLength; i++) {
                    char value = input.charAt(i);
                    output += value;
                    counter++;
                    if (counter == 4) {
                        output += "-";
                        counter = 0;
                    }

                }
                return output;
            }

            // Removes dashes and any other non-digit, so regrouping starts from digits only.
            private String stripNonDigits(CharSequence s) {
                return s.toString().replaceAll("[^0-9]", "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Regroup the digits when the text no longer fits the dashed format
                if (s.length() > 0 && !CARD_NUMBER_PATTERN.matcher(s).matches()) {
                    // Example: typing a fifth digit into "1234" gives "12345". That fits no
                    // alternative of the pattern, so it becomes "1234-5", while "1234-5678" fits
                    // and is left alone.
                    String input = stripNonDigits(s.toString());

                    String formattedNumber = formatCardNumber(input);

                    // The watcher is removed around setText so the replacement does not fire this
                    // watcher again and loop. The cursor is then put at the end.
                    cardNumberEditText.removeTextChangedListener(this);
                    cardNumberEditText.setText(formattedNumber);
                    cardNumberEditText.setSelection(formattedNumber.length());
                    cardNumberEditText.addTextChangedListener(this);
                }
            }


        });

        yearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At two characters, focus moves on to the CVV field.
                if (yearEditText.getText().toString().length() == 2)
                    cvvEditText.requestFocus();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        monthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (monthEditText.getText().toString().length() == 2)
                    yearEditText.requestFocus();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Checks the fields in a fixed order and reports only the first problem: empty number, empty
     * year, empty month, empty CVV, then a month above 12. For month "13" with all fields filled,
     * only the last check fires, so the month message shows and the month field takes focus.
     * Beyond emptiness and the upper month bound, checking is left to the card model's own
     * validation in submitCardToStripe.
     */
    private boolean isCardInputValid() {
        String errorMessage = null;
        CustomInputEditText errorEditText = null;

        String month = monthEditText.getText().toString();

        if (cardNumberEditText.getText().toString().isEmpty()) {
            errorMessage = getString(R.string.msg_enter_card_number);
            errorEditText = cardNumberEditText;
        } else if (yearEditText.getText().toString().isEmpty()) {
            errorMessage = getString(R.string.msg_enter_year);
            errorEditText = yearEditText;
        } else if (month.isEmpty()) {
            errorMessage = getString(R.string.msg_enter_month);
            errorEditText = monthEditText;
        } else if (cvvEditText.getText().toString().isEmpty()) {
            errorMessage = getString(R.string.msg_enter_cvv);
            errorEditText = cvvEditText;
        } else if (Integer.valueOf(month) > 12) {
            errorMessage = getString(R.string.msg_enter_valid_month);
            errorEditText = monthEditText;
        }
        if (errorMessage != null) {
            AppUtils.showToast(activity, errorMessage);
            errorEditText.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Builds the card model from the dialog text, parsing month and year as integers, which
     * isCardInputValid has already required to be non-empty. A valid card is sent with the
     * selected method's payment key to Stripe for a token. On success the flow continues in
     * addCreditCard, which hides the progress when the server replies.
     */
    private void submitCardToStripe() {

        AppUtils.showProgress(activity,false);

        com.renlaro.store.model.Card card = new com.renlaro.store.model.Card(cardNumberEditText.getText().toString(), Integer.parseInt(monthEditText.getText().toString()),
                Integer.parseInt(yearEditText.getText().toString()), cvvEditText.getText().toString());

        if (card.validateCard()) {

            String stripeKey = activity.selectedMethod.getPaymentKeyId();

            AppUtils.log("STRIPE_KEY", stripeKey);

            new Stripe().createToken(card, stripeKey, new TokenCallback() {
                @Override
                public void onSuccess(Token token) {
                    addCreditCard(token.getId(), token.getCard().getLast4(), cardType, activity.selectedMethod.getId());
                }

                @Override
                public void onError(Exception error) {
                    // A tokenization error shows its message and leaves the dialog open.
                    AppUtils.showToast(activity, error.getMessage());
                    AppUtils.hideProgress();
                }
            });
        } else {
            String errorMessage;
            // The first failing part is named in order: number, expiry, then CVC. If each passes
            // on its own but the whole card fails, a generic message is shown.
            if (!card.validateNumber()) {
                errorMessage = getString(R.string.msg_number_invalid);
            } else if (!card.validateExpiryDate()) {
                errorMessage = getString(R.string.msg_invalid_month_year);
            } else if (!card.validateCVC()) {
                errorMessage = getString(R.string.msg_cvc_invalid);
            } else {
                errorMessage = getString(R.string.msg_card_invalid);
            }
            AppUtils.showToast(activity, errorMessage);

            AppUtils.hideProgress();
        }
    }

    /**
     * Picks the first card flagged selected, or null when the list is empty or none is flagged;
     * later flagged cards are ignored.
     */
    private void updateSelectedCard() {
        selectedCard = null;

        for (Card card : cards) {
            if (card.isSelected()) {
                selectedCard = card;
                break;
            }
        }
    }

    /**
     * Tests the prefix sets in a fixed order and returns the first brand that matches, so a number
     * matching more than one set gets the earlier brand. Empty input or no match yields "Unknown".
     */
    private String detectCardType(String cardNumber) {
        String type = "Unknown";
        if (!AppUtils.isEmpty(cardNumber)) {
            if (AppUtils.matches(cardNumber, com.renlaro.store.model.Card.PREFIXES_AMERICAN_EXPRESS)) {
                type = "American Express";
            } else if (AppUtils.matches(cardNumber, com.renlaro.store.model.Card.PREFIXES_DISCOVER)) {
                type = "Discover";
            } else if (AppUtils.matches(cardNumber, com.renlaro.store.model.Card.PREFIXES_JCB)) {
                type = "JCB";
            } else if (AppUtils.matches(cardNumber, com.renlaro.store.model.Card.PREFIXES_DINERS_CLUB)) {
                type = "Diners Club";
            } else if (AppUtils.matches(cardNumber, com.renlaro.store.model.Card.PREFIXES_VISA)) {
                type = "Visa";
            } else if (AppUtils.matches(cardNumber, com.renlaro.store.model.Card.PREFIXES_MASTERCARD)) {
                type = "MasterCard";
            }
        }

        return type;
    }

    /**
     * Deletes the card at position on the server, then removes it from the list by the same
     * position, so the list must keep its order until the reply arrives.
     */
    private void deleteCard(final int position) {

        AppUtils.showProgress(activity,false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            jsonObject.put("user_id", activity.sessionManager.getStoreId());
            jsonObject.put("card_id", cards.get(position).getId());
            jsonObject.put("type", 2);


        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);

        Call<StripeErrorResponse> call = apiInterface.deleteCreditCard(ApiClient.jsonBody(jsonObject));

        call.enqueue(new Callback<StripeErrorResponse>() {
            @Override
            public void onResponse(Call<StripeErrorResponse> call, Response<StripeErrorResponse> response) {
                if (activity.parseContent.isSuccessful(response)) {
                    AppUtils.hideProgress();

                    if (response.body().getSuccess()) {

                        // A deleted selected card passes the selection to the first remaining card
                        if (cards.get(position).isSelected()) {
                            // When the deleted card was selected and others remain, selectCard(0)
                            // asks the server to select the new first card. Its later reply sets
                            // the flag and selectedCard.
                            cards.remove(position);

                            if (!cards.isEmpty()){
                                selectCard(0);
                            }
                            else {
                                updateSelectedCard();
                            }
                        } else {
                            // Removing an unselected card leaves the selection as it was;
                            // updateSelectedCard just recomputes it.
                            cards.remove(position);
                            updateSelectedCard();
                        }

                        cardsAdapter.notifyDataSetChanged();
                    } else {
                        ErrorHandler.getInstance().showError(activity, response.body().getErrorCode(),false);
                    }
                } else {
                    AppUtils.hideProgress();
                    AppUtils.showHttpErrorToast(response.code(), activity);
                }
            }

            @Override
            public void onFailure(Call<StripeErrorResponse> call, Throwable t) {
                AppUtils.logError(TAG, t);
                AppUtils.hideProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the add-card view is routed here.
        if (v.getId() == R.id.tvAddCard) {
            showAddCardDialog();
        }
    }

}
