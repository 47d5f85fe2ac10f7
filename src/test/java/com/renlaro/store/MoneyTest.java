/*
 * Robolectric tests drive a store owner's money screens: cards and wallet top-ups on the payment
 * screen, wallet history and withdrawal requests, bank accounts and the referral share. Each test
 * checks both what the screens show and what the in-process server from ServerTest recorded,
 * through server.walletRoutes and server.stores. fromProfile builds HomeActivity once, selects its
 * third tab and taps a profile row, and opened then builds whichever activity that tap started,
 * from the very Intent it sent. The fields store and home are shared by the helpers within one
 * test. Failure tests switch the server with offline() or serverFails(), then check
 * progressShown() and the toast text.
 */
package com.renlaro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlaro.store.fragments.CreditCardFragment;
import com.renlaro.store.fragments.WalletHistoryFragment;
import com.renlaro.store.fragments.WalletTransactionFragment;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends ServerTest {

    /**
     * The logged-in store's JSON. Its "_id" keys server.stores in wallet(), and the object itself
     * is passed to every walletRoutes call. A test that seeds data assigns it before fromProfile,
     * so the seeded store is the one that gets opened.
     */
    private JsonObject store;
    /**
     * Built on the first fromProfile call and then kept, so later calls tap another row on the
     * same home screen without logging in again.
     */
    private HomeActivity home;

    // The screens as a store owner reaches them

    /** Logs a new store in and opens the profile menu's row: 4 bank details, 6 payments, 8 share. */
    private <T extends Activity> T fromProfile(int row) throws Exception {
        // Only the first call builds home. An existing store is kept, which lets a test top up or
        // add bank accounts for that store before any screen opens.
        if (home == null) {
            store = store == null ? logInNewStore() : store;
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Tab index 2 holds profileFragment. Its view exists only after selection, which is
            // why the next line waits for getView() to become non-null.
            home.<TabLayout>findViewById(R.id.homeTabsLayout).getTabAt(2).select();
            waitFor(() -> home.profileFragment.getView() != null);
        }
        tapRow((RecyclerView) home.profileFragment.getView().findViewById(R.id.recyclerView), row);
        // T is inferred from the caller's variable, so asking for the wrong screen type fails with
        // a ClassCastException at the call site.
        return opened(home);
    }

    /** The screen that this one started last, brought up. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T opened(Activity from) {
        // getNextStartedActivity takes the Intent off the shadow's queue, so each started screen
        // can be opened only once. If nothing was started, next is null and next.getComponent()
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The class is looked up by the Intent's component name and built with that same
            // Intent, so extras set by the caller reach the new screen. setup() takes it through
            // create, start and resume.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception lets every caller use opened without a try block,
            // while a missing class still fails the test.
            throw new AssertionError(e);
        }
    }

    private PaymentActivity openPayment() throws Exception {
        PaymentActivity payment = fromProfile(6);
        // The card list and its adapter appear only once the screen has loaded, so callers get a
        // screen whose card rows can be read straight away.
        waitFor(() -> cardList(payment) != null && cardList(payment).getAdapter() != null);
        return payment;
    }

    private static RecyclerView cardList(Activity payment) {
        // Null until the card tab's view exists, which is why openPayment checks for null before
        // reading the adapter.
        return payment.findViewById(R.id.rcvStripCards);
    }

    /** The list of the wallet screen's tab that this fragment shows. */
    private static RecyclerView list(WalletTransactionActivity wallet, Class<?> tab) {
        // The search starts at the fragment's own view because both wallet tabs use the list id
        // rcvWalletData. A search on the whole activity could return the other tab's list.
        return tab(wallet, tab).getView().findViewById(R.id.rcvWalletData);
    }

    private static Fragment tab(FragmentActivity screen, Class<?> tab) {
        // Returns the first fragment of the given class in the activity's own FragmentManager.
        // Child fragment managers are not searched.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Takes the tab off its screen and puts it back, as a pager does with a page out of its reach. */
    private static void rebuildView(FragmentActivity screen, Class<?> tab) {
        Fragment fragment = tab(screen, tab);
        FragmentManager fragments = screen.getSupportFragmentManager();
        // detach destroys the fragment's view but keeps the fragment; attach then builds a fresh
        // view. commitNow runs each step at once and in this order, so the caller sees the rebuilt
        // view as soon as this returns.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition is null for a row that has not been laid out yet.
        // Callers therefore wait for the holder before reading it, as clickInRow does.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static void clickInRow(RecyclerView list, int row, int id) throws Exception {
        // Clicks on a view inside the row, not the row itself, so the id picks which control in
        // the row is tapped, such as the delete icon or the card body.
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types a card into the add-card dialog and adds it. */
    private static Dialog addCard(PaymentActivity payment, String number) throws Exception {
        // The count is taken before typing, so the wait below can tell a toast raised by this add
        // from older ones. For example, with 3 toasts shown so far, the wait ends once a fourth
        // appears.
        int toasts = ShadowToast.shownToastCount();
        Dialog dialog = typeCard(payment, number);
        // Either outcome ends the wait: the dialog closes when the card is accepted, or a new
        // toast appears and the dialog stays open when it is refused, as aBadCardNumberIsRefused
        // checks.
        waitFor(() -> !dialog.isShowing() || ShadowToast.shownToastCount() > toasts);
        return dialog;
    }

    /** Types a card into the add-card dialog and taps its add button. */
    private static Dialog typeCard(PaymentActivity payment, String number) throws Exception {
        // The dialog is found by its card-number field, so the fields below are read from that
        // dialog and not from the activity.
        payment.findViewById(R.id.tvAddCard).performClick();
        Dialog dialog = waitForDialogWith(R.id.etCreditCardNumber);
        ((EditText) dialog.findViewById(R.id.etCreditCardNumber)).setText(number);
        ((EditText) dialog.findViewById(R.id.etMonth)).setText("12");
        ((EditText) dialog.findViewById(R.id.etYear)).setText("40");
        ((EditText) dialog.findViewById(R.id.etCvv)).setText("123");
        // The right button adds the card and the left one closes the dialog, as
        // failedCardCallsHideTheProgress uses it. typeCard does not wait, so its caller decides
        // what to wait for.
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        return dialog;
    }

    /** The add button's two taps: the first shows the amount field, the second sends it. */
    private static void addToWallet(PaymentActivity payment, String amount) {
        // Three steps in this order: a tap, the amount, a second tap. The amount goes in as text,
        // so the screen's own validation runs on it; "0" is refused in anInvalidAmountIsRefused.
        payment.findViewById(R.id.tvAddWalletAmount).performClick();
        type(payment, R.id.etWalletAmount, amount);
        payment.findViewById(R.id.tvAddWalletAmount).performClick();
    }

    /** The bank account form filled in, with the ID photo cropped, for a store that is logged in. */
    private AddBankDetailActivity filledBankForm() throws Exception {
        // Logs in a fresh store on every call and replaces the field, so wallet() and banksOf read
        // this store's records.
        store = logInNewStore();
        // Built directly rather than from the bank list, so no list screen is waiting for a result
        // from this form.
        AddBankDetailActivity add = Robolectric.buildActivity(AddBankDetailActivity.class).setup().get();
        type(add, R.id.etAccountHolderName, "Ann Corner");
        type(add, R.id.etBankAccountNumber, "000123456789");
        type(add, R.id.etRoutingNumber, "110000000");
        type(add, R.id.etPersonalIdNumber, "123456789");
        ((TextView) add.findViewById(R.id.tvDob)).setText("5-1-1990");
        // Delivers the crop result straight to the form, skipping the gallery and crop screens.
        // The photo arrives as the MediaStore.EXTRA_OUTPUT Uri of a real PNG file.
        add.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo())));
        return add;
    }

    private static File photo() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 20 by 20 bitmap as PNG, so the file is non-empty. The bank test then
            // expects the server's document_size to be above 0.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The done icon, then the password, and the answer to the save. */
    private static void sendBankForm(AddBankDetailActivity add) throws Exception {
        // The done action is the menu item ivEditMenu. It first asks for the password in a dialog.
        shadowOf(add).clickMenuItem(R.id.ivEditMenu);
        waitForDialogWith(R.id.etCurrentPassword);
        ((EditText) inDialog(R.id.etCurrentPassword)).setText("secret1");
        inDialog(R.id.btnPositive).performClick();
        // Waits for the server's answer, so the caller's asserts on the toast, progress and saved
        // accounts see the finished call.
        waitForAnswers();
    }

    private static String httpError(Activity screen) {
        // The tests compare the latest toast after serverFails() with this text formatted with
        // status 404.
        return screen.getString(R.string.msg_http_error, 404);
    }

    private double wallet() {
        // Reads the balance from the server's record for store, not from the screen, so tests
        // check what was actually stored.
        return server.stores.get(store.get("_id").getAsString()).get("wallet").getAsDouble();
    }

    /**
     * Creates a bank account on the server directly, without the form or the password. The
     * returned record's "_id" is what requestWithdrawal takes.
     */
    private JsonObject bankAccount(String number) {
        Map<String, String> fields = new HashMap<>();
        fields.put("account_holder_name", "Ann Corner");
        fields.put("account_number", number);
        return server.walletRoutes.addBankAccount(store, fields);
    }

    // 6.1 - 6.7

    @Test
    public void theWalletAndTheGatewaysTabsShow() throws Exception {
        PaymentActivity payment = openPayment();
        TabLayout tabs = payment.findViewById(R.id.paymentTabsLayout);
        // A new store has exactly two payment tabs and a balance shown with two decimals and
        // "USD". The first tab's method is selected by default.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Card", tabs.getTabAt(0).getText().toString());
        assertEquals("PayPal", tabs.getTabAt(1).getText().toString());
        assertEquals("0.00 USD", text(payment, R.id.tvWalletAmount));
        assertEquals("Card", payment.selectedMethod.getName());
    }

    @Test
    public void cardsAreAddedSelectedAndDeleted() throws Exception {
        PaymentActivity payment = openPayment();
        // A spaced and an unspaced number are both accepted. Each row then shows four asterisks
        // and the last four digits.
        addCard(payment, "4242 4242 4242 4242");
        addCard(payment, "5555555555554444");
        RecyclerView cards = cardList(payment);
        waitFor(() -> cards.getAdapter().getItemCount() == 2);
        // Row 1 may be laid out after the count changes, so its holder is awaited before text()
        // reads it.
        waitFor(() -> cards.findViewHolderForAdapterPosition(1) != null);
        assertEquals("****4242", text(cards, 0, R.id.tvCardNumber));
        assertEquals("****4444", text(cards, 1, R.id.tvCardNumber));

        // Tapping the second card's body makes it the default on the server and moves the check
        // mark. Only the tapped row shows ivSelected.
        clickInRow(cards, 1, R.id.llCard);
        JsonArray saved = server.walletRoutes.cardsOf(store);
        waitFor(() -> saved.get(1).getAsJsonObject().get("is_default").getAsBoolean());
        waitFor(() -> cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivSelected).isShown());
        assertFalse(cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivSelected).isShown());

        // Deleting needs the confirm dialog's positive button. Afterwards one card is left on both
        // the list and the server: the one ending in 4444.
        clickInRow(cards, 0, R.id.ivDeleteCard);
        waitForDialogWith(R.id.btnPositive);
        inDialog(R.id.btnPositive).performClick();
        waitFor(() -> cards.getAdapter().getItemCount() == 1);
        assertEquals(1, saved.size());
        assertEquals("4444", saved.get(0).getAsJsonObject().get("last_four").getAsString());
    }

    @Test
    public void moneyIsAddedWithTheSelectedCard() throws Exception {
        PaymentActivity payment = openPayment();
        addCard(payment, "4242424242424242");
        // Tops up 25 with the card just added. The screen text, the server balance and
        // session().getWalletAmount() must all agree on 25.
        addToWallet(payment, "25");
        waitFor(() -> text(payment, R.id.tvWalletAmount).equals("25.00 USD"));
        assertTrue(payment.findViewById(R.id.tvWalletAmount).isShown());
        assertEquals(25, wallet(), 0.001);
        assertEquals(25, session().getWalletAmount(), 0.001);
    }

    @Test
    public void historyAndRequestsListAnEntryOpensAndAPendingRequestIsCancelled() throws Exception {
        store = logInNewStore();
        // Seeds a 50 top-up and a 20 withdrawal request, leaving 30 on the server, which is the
        // balance theRequestsTabSurvivesFailedCallsAndATapDuringARefresh checks.
        server.walletRoutes.topUp(store, 50);
        server.walletRoutes.requestWithdrawal(store, bankAccount("000123456789").get("_id").getAsString(), 20, false);
        PaymentActivity payment = openPayment();
        // The payment screen's menu item ivEditMenu opens the wallet transactions screen.
        shadowOf(payment).clickMenuItem(R.id.ivEditMenu);
        WalletTransactionActivity wallet = opened(payment);

        RecyclerView history = list(wallet, WalletHistoryFragment.class);
        // History holds both entries, with the later withdrawal in row 0 as -20.00 and the top-up
        // in row 1 labelled "Added by card".
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        waitFor(() -> history.findViewHolderForAdapterPosition(1) != null);
        assertEquals("-20.00 USD", text(history, 0, R.id.tvTransactionAmount));
        assertEquals("Added by card", text(history, 1, R.id.tvTransactionState));
        // Tapping a history row opens its detail, which shows the amount with a plus sign.
        tapRow(history, 1);
        Activity entry = opened(wallet);
        assertEquals("+50.00 USD", text(entry, R.id.tvTransactionAmount));

        // The second tab lists requests. The one pending request opens a detail that shows the
        // requested amount and a visible cancel button.
        wallet.<TabLayout>findViewById(R.id.walletTabsLayout).getTabAt(1).select();
        RecyclerView requests = list(wallet, WalletTransactionFragment.class);
        waitFor(() -> requests.getAdapter().getItemCount() == 1);
        clickInRow(requests, 0, R.id.llProduct);
        Activity detail = opened(wallet);
        assertEquals("Requested: 20.00 USD", text(detail, R.id.tvRequestedAmount));
        assertTrue(detail.findViewById(R.id.btnCancelWalletRequest).isShown());

        // Cancels from the row's own cancel control, not the detail's button. The confirm dialog
        // closes at once on the positive tap, before any wait.
        clickInRow(requests, 0, R.id.tvCancelWalletRequest);
        Dialog confirm = waitForDialogWith(R.id.btnPositive);
        inDialog(R.id.btnPositive).performClick();
        assertFalse(confirm.isShowing());
        waitFor(() -> "Cancelled".equals(text(requests, 0, R.id.tvTransactionState)));
        assertFalse(requests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCancelWalletRequest).isShown());
        // Cancelling gives the money back: 50 minus 20 left 30 on request, and the cancel restores
        // 50.
        assertEquals(50, wallet(), 0.001);
    }

    @Test
    public void aWithdrawalIsRequestedToABankAccount() throws Exception {
        store = logInNewStore();
        server.walletRoutes.topUp(store, 30);
        bankAccount("000111222333");
        PaymentActivity payment = openPayment();
        // ivWithdrawal opens the withdrawal screen, which shows the 30 balance and the one bank
        // account in its spinner.
        payment.findViewById(R.id.ivWithdrawal).performClick();
        WithdrawalActivity withdrawal = opened(payment);
        assertEquals("30.00 USD", text(withdrawal, R.id.tvWalletAmount));
        Spinner banks = withdrawal.findViewById(R.id.spinnerBank);
        waitFor(() -> banks.getAdapter().getCount() == 1);
        // The spinner's row shows the account number in tvBankName.
        assertEquals("000111222333", ((TextView) banks.getSelectedView().findViewById(R.id.tvBankName)).getText().toString());

        type(withdrawal, R.id.etWithdrawalAmount, "12");
        withdrawal.findViewById(R.id.btnWithdrawal).performClick();
        // A successful request finishes the screen. The server balance drops from 30 to 18, and
        // the request records 12.
        waitFor(withdrawal::isFinishing);
        assertEquals("Withdrawal request sent", ShadowToast.getTextOfLatestToast());
        assertEquals(18, wallet(), 0.001);
        JsonObject request = server.walletRoutes.requestsOf(store).get(0).getAsJsonObject();
        assertEquals(12, request.get("requested_amount").getAsDouble(), 0.001);
    }

    @Test
    public void bankAccountsAreAddedWithTheIdPhotoSelectedAndDeletedAfterThePassword() throws Exception {
        BankDetailActivity banks = fromProfile(4);
        RecyclerView list = banks.findViewById(R.id.rcvBankDetail);
        banks.findViewById(R.id.floatingBtnAddBankDetail).performClick();
        // peek leaves the Intent queued, so opened can still build the form from it. The Intent is
        // kept to deliver the form's result back to the list later.
        Intent addIntent = shadowOf(banks).peekNextStartedActivityForResult().intent;
        AddBankDetailActivity add = opened(banks);
        type(add, R.id.etAccountHolderName, "Ann Corner");
        type(add, R.id.etBankAccountNumber, "000123456789");
        type(add, R.id.etRoutingNumber, "110000000");
        type(add, R.id.etPersonalIdNumber, "123456789");
        add.findViewById(R.id.tvDob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the field must read "5-1-1990".
        picker.updateDate(1990, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(add, R.id.tvDob).equals("5-1-1990"));

        // the ID photo: gallery, then the crop screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.ivDocumentImage).performClick();
        ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Storage permission was granted beforehand, so choosing the first option, the gallery,
        // needs no permission dialog.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        File photo = photo();
        // Results are delivered in the order the form started the screens: the gallery's answer
        // carries the file Uri as data, then the crop screen's answer carries it as
        // MediaStore.EXTRA_OUTPUT.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)));

        shadowOf(add).clickMenuItem(R.id.ivEditMenu);
        waitForDialogWith(R.id.etCurrentPassword);
        ((EditText) inDialog(R.id.etCurrentPassword)).setText("secret1");
        inDialog(R.id.btnPositive).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The list screen and the form were built separately, so the form's OK result is passed on
        // by hand with the kept Intent.
        shadowOf(banks).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        JsonObject saved = server.walletRoutes.banksOf(store).get(0).getAsJsonObject();
        assertEquals("000123456789", saved.get("account_number").getAsString());
        // A document_size above 0 shows the cropped photo was sent with the account.
        assertTrue(saved.get("document_size").getAsInt() > 0);

        bankAccount("000999888777");
        // A second fromProfile call reuses home and opens a new bank list, which must show the
        // account added on the server as well.
        RecyclerView relisted = fromProfile(4).findViewById(R.id.rcvBankDetail);
        waitFor(() -> relisted.getAdapter().getItemCount() == 2);
        // Tapping a row marks that account as selected on the server.
        tapRow(relisted, 1);
        waitFor(() -> server.walletRoutes.banksOf(store).get(1).getAsJsonObject().get("is_selected").getAsBoolean());

        // Deleting the first account asks for the password. Afterwards only the second account is
        // left on the server.
        clickInRow(relisted, 0, R.id.ivDeleteBankDetail);
        waitForDialogWith(R.id.etCurrentPassword);
        ((EditText) inDialog(R.id.etCurrentPassword)).setText("secret1");
        inDialog(R.id.btnPositive).performClick();
        waitFor(() -> relisted.getAdapter().getItemCount() == 1);
        assertEquals("000999888777", server.walletRoutes.banksOf(store).get(0).getAsJsonObject()
                .get("account_number").getAsString());
    }

    @Test
    public void theReferralShowsTheBalanceAndCodeAndSharesThem() throws Exception {
        ReferralShareActivity referral = fromProfile(8);
        // The code comes from the store's own record, so the screen and the shared text are
        // checked against the server's value.
        String code = store.get("referral_code").getAsString();
        assertEquals(code, text(referral, R.id.tvReferralCode));
        assertEquals("0.00 USD", text(referral, R.id.tvWalletAmount));
        referral.findViewById(R.id.btnShareReferral).performClick();
        // The share button starts a chooser whose EXTRA_INTENT holds the ACTION_SEND Intent with
        // the code in its text.
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Use my referral code: " + code, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // The rules

    @Test
    public void anInvalidAmountIsRefused() throws Exception {
        PaymentActivity payment = openPayment();
        addCard(payment, "4242424242424242");
        // An amount of 0 gives a toast, and neither the balance nor the history changes on the
        // server.
        addToWallet(payment, "0");
        assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());
        assertEquals(0, wallet(), 0.001);
        assertEquals(0, server.walletRoutes.historyOf(store).size());
    }

    @Test
    public void aWithdrawalOverTheBalanceIsRefused() throws Exception {
        store = logInNewStore();
        server.walletRoutes.topUp(store, 10);
        bankAccount("000111222333");
        // Built directly and started without extras. The store's one bank account still fills the
        // spinner.
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        waitFor(() -> ((Spinner) withdrawal.findViewById(R.id.spinnerBank)).getAdapter().getCount() == 1);
        type(withdrawal, R.id.etWithdrawalAmount, "15");
        withdrawal.findViewById(R.id.btnWithdrawal).performClick();
        // 15 is more than the 10 in the wallet. The screen stays open, the balance stays 10, and
        // no request is stored.
        waitFor(() -> "The amount is more than your wallet balance".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdrawal.isFinishing());
        assertEquals(10, wallet(), 0.001);
        assertEquals(0, server.walletRoutes.requestsOf(store).size());
    }

    @Test
    public void aBadCardNumberIsRefused() throws Exception {
        PaymentActivity payment = openPayment();
        // Differs from the accepted 4242424242424242 only in its last digit. The refusal keeps the
        // dialog open, and no card reaches the server.
        Dialog dialog = addCard(payment, "4242424242424241");
        assertEquals("The card number is invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, server.walletRoutes.cardsOf(store).size());
    }

    @Test
    public void deletingABankAccountNeedsThePassword() throws Exception {
        store = logInNewStore();
        bankAccount("000111222333");
        BankDetailActivity banks = Robolectric.buildActivity(BankDetailActivity.class).setup().get();
        RecyclerView list = banks.findViewById(R.id.rcvBankDetail);
        clickInRow(list, 0, R.id.ivDeleteBankDetail);
        Dialog password = waitForDialogWith(R.id.etCurrentPassword);
        // Counted while the password dialog is already open, so a delete started by the second tap
        // would show up as an extra toast.
        int toasts = ShadowToast.shownToastCount();
        clickInRow(list, 0, R.id.ivDeleteBankDetail);
        // The sleep and a wait on an always-true condition give anything the second tap started
        // time to finish before the toasts are counted.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("a second tap sends no delete", toasts, ShadowToast.shownToastCount());
        assertTrue(password.isShowing());

        ((EditText) password.findViewById(R.id.etCurrentPassword)).setText("wrong");
        // A wrong password gives a toast. The account stays on both the server and the list.
        password.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.walletRoutes.banksOf(store).size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // Failed calls and taps between layouts

    @Test
    public void aBankAccountThatFailsToSaveLeavesTheFormUsable() throws Exception {
        AddBankDetailActivity add = filledBankForm();
        // The same form is sent twice, first with the server offline and then with it failing.
        // After each failure the progress must be hidden; after the second the error toast shows,
        // the form stays open and nothing is saved.
        offline();
        sendBankForm(add);
        assertFalse(progressShown());
        serverFails();
        sendBankForm(add);
        assertFalse(progressShown());
        assertEquals(httpError(add), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, server.walletRoutes.banksOf(store).size());
    }

    @Test
    public void theCameraOpensOnceTheCameraIsAllowedThoughStorageIsNot() throws Exception {
        store = logInNewStore();
        // Mounted external storage is set before the form is built. Choosing the second option,
        // index 1, asks for the camera.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AddBankDetailActivity add = Robolectric.buildActivity(AddBankDetailActivity.class).setup().get();
        add.findViewById(R.id.ivDocumentImage).performClick();
        ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Calls the permission handler directly with request code 2, the camera granted and
        // storage denied. The camera Intent must still start.
        add.onRequestPermissionsResult(2,
                new String[] {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Intent camera = shadowOf(add).getNextStartedActivity();
        // Comparing a possibly null action turns a missing Intent into an assertion failure
        // instead of a NullPointerException.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera == null ? null : camera.getAction());
    }

    @Test
    public void failedGatewayAndTopUpCallsHideTheProgress() throws Exception {
        PaymentActivity payment = openPayment();
        addCard(payment, "4242424242424242");
        offline();
        // The top-up runs with the server offline. A second PaymentActivity built afterwards
        // checks that its opening calls also hide the progress when they fail.
        addToWallet(payment, "25");
        waitForAnswers();
        assertFalse(progressShown());
        Robolectric.buildActivity(PaymentActivity.class).setup();
        waitForAnswers();
        assertFalse(progressShown());

        serverFails();
        // One tap suffices because the amount field is still showing 25 from the earlier
        // addToWallet. The error toast shows this tap made the call.
        payment.findViewById(R.id.tvAddWalletAmount).performClick();
        waitForAnswers();
        assertFalse(progressShown());
        assertEquals(httpError(payment), ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(PaymentActivity.class).setup();
        waitForAnswers();
        assertFalse(progressShown());
        // Neither failed top-up changed the server balance.
        assertEquals(0, wallet(), 0.001);
    }

    @Test
    public void moneyIsAddedAfterTheScreenTurns() throws Exception {
        store = logInNewStore();
        // The controller is kept so the screen can be recreated as if rotated, with one card added
        // before.
        ActivityController<PaymentActivity> screen = Robolectric.buildActivity(PaymentActivity.class).setup();
        waitFor(() -> cardList(screen.get()) != null && cardList(screen.get()).getAdapter() != null);
        addCard(screen.get(), "4242424242424242");
        // recreate gives a new PaymentActivity, so the waits and the top-up below use the new
        // instance, not screen.get() from before.
        PaymentActivity payment = screen.recreate().get();
        waitFor(() -> cardList(payment) != null && cardList(payment).getAdapter() != null
                && cardList(payment).getAdapter().getItemCount() == 1);
        // the payment ways come back on their own call
        waitForAnswers();
        addToWallet(payment, "25");
        waitFor(() -> text(payment, R.id.tvWalletAmount).equals("25.00 USD"));
        assertEquals(25, wallet(), 0.001);
    }

    @Test
    public void theCardsShowAgainWhenTheirViewIsRebuilt() throws Exception {
        PaymentActivity payment = openPayment();
        addCard(payment, "4242424242424242");
        // After the card tab's view is rebuilt, its list gets an adapter again and still shows the
        // one card.
        rebuildView(payment, CreditCardFragment.class);
        waitForAnswers();
        assertTrue(cardList(payment).getAdapter() != null);
        assertEquals(1, cardList(payment).getAdapter().getItemCount());
    }

    @Test
    public void failedCardCallsHideTheProgress() throws Exception {
        PaymentActivity payment = openPayment();
        addCard(payment, "4242424242424242");
        // Runs the same three card calls twice, first with the server offline and then with it
        // failing. After each call the progress must be hidden.
        for (boolean dead : new boolean[] {true, false}) {
            if (dead) {
                offline();
            } else {
                serverFails();
            }
            clickInRow(cardList(payment), 0, R.id.llCard);
            waitForAnswers();
            assertFalse(progressShown());

            clickInRow(cardList(payment), 0, R.id.ivDeleteCard);
            waitForDialogWith(R.id.btnPositive);
            inDialog(R.id.btnPositive).performClick();
            waitForAnswers();
            assertFalse(progressShown());

            Dialog dialog = typeCard(payment, "5555555555554444");
            waitForAnswers();
            assertFalse(progressShown());
            // A failed add leaves the dialog open. The left button closes it, so the next pass's
            // typeCard opens a fresh dialog.
            assertTrue("the card stays typed for another try", dialog.isShowing());
            dialog.findViewById(R.id.btnDialogAlertLeft).performClick();
        }
        assertEquals(httpError(payment), ShadowToast.getTextOfLatestToast());
        // Rebuilding the card tab reloads its cards, once under the failing server and once
        // offline. Neither load may leave the progress showing, and the server still holds one
        // card.
        rebuildView(payment, CreditCardFragment.class);
        waitForAnswers();
        assertFalse(progressShown());
        offline();
        rebuildView(payment, CreditCardFragment.class);
        waitForAnswers();
        assertFalse(progressShown());
        assertEquals(1, server.walletRoutes.cardsOf(store).size());
    }

    @Test
    public void theRequestsTabSurvivesFailedCallsAndATapDuringARefresh() throws Exception {
        store = logInNewStore();
        server.walletRoutes.topUp(store, 50);
        server.walletRoutes.requestWithdrawal(store, bankAccount("000123456789").get("_id").getAsString(), 20, false);
        // EXTRA_TAB set to 1 opens the wallet screen on the requests tab. The seeded request
        // leaves a balance of 30.
        WalletTransactionActivity wallet = Robolectric.buildActivity(WalletTransactionActivity.class,
                new Intent().putExtra(WalletTransactionActivity.EXTRA_TAB, 1)).setup().get();
        RecyclerView requests = list(wallet, WalletTransactionFragment.class);
        waitFor(() -> requests.getAdapter().getItemCount() == 1);
        waitFor(() -> requests.findViewHolderForAdapterPosition(0) != null);
        // Kept from before the refresh. The click lands while the list is marked changed but not
        // yet laid out again, and no assertion follows it.
        View cancel = requests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCancelWalletRequest);
        // the list refreshes and the tap lands before its next layout
        requests.getAdapter().notifyDataSetChanged();
        cancel.performClick();

        offline();
        // Cancelling while offline hides the progress, and so does reloading the tab. The balance
        // stays 30 because the cancel never reached the server.
        clickInRow(requests, 0, R.id.tvCancelWalletRequest);
        waitForDialogWith(R.id.btnPositive);
        inDialog(R.id.btnPositive).performClick();
        waitForAnswers();
        assertFalse(progressShown());
        rebuildView(wallet, WalletTransactionFragment.class);
        waitForAnswers();
        assertFalse(progressShown());
        assertEquals(30, wallet(), 0.001);
    }
}
