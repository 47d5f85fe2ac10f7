// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlaro.server.PlatformServer.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** The platform server stand-in's calls for wallet, cards and bank accounts. */
public class WalletRoutes {

    /** The payment gateways the platform offers: Stripe cards and PayPal. */
    public static final String STRIPE_ID = "586f7db95847c8704f537bd5";
    public static final String PAYPAL_ID = "586f7db95847c8704f537bd6";
    /** Wallet history states (WalletHistoryAdapter) and withdrawal request states (WalletTransactionAdapter). */
    static final int ADDED_BY_CARD = 2;
    static final int WALLET_REQUEST_CHARGE = 8;
    static final int REQUEST_CREATED = 1;
    static final int REQUEST_ACCEPTED = 2;
    static final int REQUEST_CANCELLED = 5;

    private final PlatformServer server;
    final JsonArray paymentGateways = new JsonArray();
    /** Per store id: its saved cards, its wallet history (newest first), its withdrawal requests (newest first), its bank accounts. */
    private final Map<String, JsonArray> cards = new HashMap<>();
    private final Map<String, JsonArray> history = new HashMap<>();
    private final Map<String, JsonArray> requests = new HashMap<>();
    private final Map<String, JsonArray> banks = new HashMap<>();
    private int nextId = 1;

    WalletRoutes(PlatformServer server) {
        this.server = server;
        paymentGateways.add(gateway(STRIPE_ID, "Card", "pk_test_" + PlatformServer.token()));
        paymentGateways.add(gateway(PAYPAL_ID, "PayPal", "paypal_" + PlatformServer.token()));
    }

    void register() {
        server.route("api/wallet/payment_gateways", this::paymentGateways);
        server.route("api/card/list", request -> withStore(byUser(request), store -> cardList(store)));
        server.route("api/card/add", this::addCard);
        server.route("api/card/select", this::selectCard);
        server.route("api/card/delete", this::deleteCard);
        server.route("api/wallet/add_amount", this::addAmount);
        server.route("api/wallet/history", request -> withStore(server.authorised(request),
                store -> listAnswer("wallet_history", history, store)));
        server.route("api/wallet/requests", request -> withStore(server.authorised(request),
                store -> listAnswer("wallet_request_detail", requests, store)));
        server.route("api/wallet/withdrawal_request", this::withdrawalRequest);
        server.route("api/wallet/cancel_request", this::cancelRequest);
        server.route("api/bank_detail/list", request -> withStore(server.authorised(request),
                store -> listAnswer("bank_detail", banks, store)));
        server.route("api/bank_detail/add", this::addBank);
        server.route("api/bank_detail/select", this::selectBank);
        server.route("api/bank_detail/delete", this::deleteBank);
    }

    private static JsonObject gateway(String id, String name, String key) {
        JsonObject gateway = new JsonObject();
        gateway.addProperty("_id", id);
        gateway.addProperty("name", name);
        gateway.addProperty("payment_key_id", key);
        return gateway;
    }

    // The store and its state

    /** The store that user_id and server_token name, or null. */
    private JsonObject byUser(Request request) {
        JsonObject store = server.stores.get(request.get("user_id"));
        return store != null && PlatformServer.text(store, "server_token").equals(request.get("server_token")) ? store : null;
    }

    /** The store that store_id (or user_id) names with its password, or its social id; null if neither matches. */
    private JsonObject byPassword(Request request) {
        String id = request.has("store_id") ? request.get("store_id") : request.get("user_id");
        JsonObject store = id == null ? null : server.stores.get(id);
        if (store == null) {
            return null;
        }
        if (request.has("social_id")) {
            for (JsonElement socialId : store.getAsJsonArray("social_ids")) {
                if (socialId.getAsString().equals(request.get("social_id"))) {
                    return store;
                }
            }
            return null;
        }
        return server.passwords.get(id).equals(request.get("password")) ? store : null;
    }

    private static JsonObject withStore(JsonObject store, Function<JsonObject, JsonObject> answer) {
        return store == null ? PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN) : answer.apply(store);
    }

    private static JsonArray of(Map<String, JsonArray> lists, JsonObject store) {
        return lists.computeIfAbsent(PlatformServer.text(store, "_id"), id -> new JsonArray());
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement element : list) {
            if (PlatformServer.text(element.getAsJsonObject(), "_id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject listAnswer(String key, Map<String, JsonArray> lists, JsonObject store) {
        JsonObject answer = PlatformServer.success();
        answer.add(key, of(lists, store));
        return answer;
    }

    /** A new record with its id, its unique number and the time it is made. */
    private JsonObject record() {
        int number = nextId++;
        JsonObject record = new JsonObject();
        record.addProperty("_id", String.format("%024x", number));
        record.addProperty("unique_id", number);
        record.addProperty("created_at", CartRoutes.now());
        return record;
    }

    /** Newest first, as the app lists them. */
    private static void addFirst(JsonArray list, JsonObject element) {
        list.add(element);
        for (int i = list.size() - 1; i > 0; i--) {
            list.set(i, list.get(i - 1));
        }
        list.set(0, element);
    }

    /** The currency code of the store's country. */
    String currencyCode(JsonObject store) {
        for (JsonElement element : server.countries) {
            JsonObject country = element.getAsJsonObject();
            if (PlatformServer.text(country, "_id").equals(PlatformServer.text(store, "country_id"))
                    || PlatformServer.text(country, "code").equals(PlatformServer.text(store, "country_phone_code"))) {
                return PlatformServer.text(country, "currency_code");
            }
        }
        return "USD";
    }

    /** Moves the store's wallet by this amount, writes it in its history and answers the new balance. */
    private JsonObject moveWallet(JsonObject store, double amount, int walletStatus) {
        double wallet = store.get("wallet").getAsDouble() + amount;
        store.addProperty("wallet", wallet);
        JsonObject entry = record();
        entry.addProperty("wallet_status", walletStatus);
        entry.addProperty("transaction_type", amount >= 0 ? 1 : 2);
        entry.addProperty("amount", Math.abs(amount));
        entry.addProperty("credit_currency", currencyCode(store));
        entry.addProperty("debit_currency", currencyCode(store));
        entry.addProperty("wallet", wallet);
        addFirst(of(history, store), entry);
        return balance(store);
    }

    private JsonObject balance(JsonObject store) {
        JsonObject answer = PlatformServer.success();
        answer.addProperty("wallet", store.get("wallet").getAsDouble());
        answer.addProperty("wallet_currency_code", currencyCode(store));
        return answer;
    }

    /** The amount in the field, or 0 when it is missing, not a number or not above zero. */
    private static double amount(Request request, String key) {
        try {
            double amount = Double.parseDouble(request.get(key));
            return amount > 0 && !Double.isInfinite(amount) ? amount : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // Payment gateways, cards and top-ups

    private JsonObject paymentGateways(Request request) {
        return withStore(byUser(request), store -> {
            JsonObject answer = balance(store);
            answer.add("payment_gateway", paymentGateways);
            return answer;
        });
    }

    private JsonObject cardList(JsonObject store) {
        JsonObject answer = PlatformServer.success();
        answer.add("cards", of(cards, store));
        return answer;
    }

    /** Saves a card that the Stripe stand-in turned into a token; the store's first card is its default. */
    private JsonObject addCard(Request request) {
        return withStore(byUser(request), store -> {
            if (!STRIPE_ID.equals(request.get("payment_id")) || !request.has("payment_token")
                    || !request.get("payment_token").startsWith("tok_")) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            JsonArray list = of(cards, store);
            JsonObject card = record();
            card.addProperty("last_four", request.get("last_four"));
            card.addProperty("card_type", request.get("card_type"));
            card.addProperty("payment_token", request.get("payment_token"));
            card.addProperty("is_default", list.size() == 0);
            list.add(card);
            JsonObject answer = PlatformServer.success();
            answer.add("card", card);
            return answer;
        });
    }

    private JsonObject selectCard(Request request) {
        return withStore(byUser(request), store -> {
            JsonObject card = find(of(cards, store), request.get("card_id"));
            if (card == null) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            for (JsonElement element : of(cards, store)) {
                element.getAsJsonObject().addProperty("is_default", element == card);
            }
            JsonObject answer = PlatformServer.success();
            answer.add("card", card);
            return answer;
        });
    }

    private JsonObject deleteCard(Request request) {
        return withStore(byUser(request), store -> {
            JsonObject card = find(of(cards, store), request.get("card_id"));
            if (card == null) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            of(cards, store).remove(card);
            return PlatformServer.success();
        });
    }

    /** Charges the store's card (the stand-in charges nothing) and adds the amount to its wallet. */
    private JsonObject addAmount(Request request) {
        return withStore(byUser(request), store -> {
            double amount = amount(request, "wallet");
            if (amount == 0) {
                return PlatformServer.failure(PlatformServer.ERROR_INVALID_AMOUNT);
            }
            if (!STRIPE_ID.equals(request.get("payment_id")) || find(of(cards, store), request.get("card_id")) == null) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            return topUp(store, amount);
        });
    }

    /** Adds the amount to the store's wallet as a top-up by card does; answers the new balance. */
    public JsonObject topUp(JsonObject store, double amount) {
        return moveWallet(store, amount, ADDED_BY_CARD);
    }

    // Withdrawal requests

    /** Takes the amount out of the wallet into a new request to one of the store's bank accounts. */
    private JsonObject withdrawalRequest(Request request) {
        return withStore(server.authorised(request), store -> {
            double amount = amount(request, "requested_amount");
            if (amount == 0) {
                return PlatformServer.failure(PlatformServer.ERROR_INVALID_AMOUNT);
            }
            if (amount > store.get("wallet").getAsDouble()) {
                return PlatformServer.failure(PlatformServer.ERROR_WALLET_TOO_LOW);
            }
            if (find(of(banks, store), request.get("bank_detail_id")) == null) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            requestWithdrawal(store, request.get("bank_detail_id"), amount,
                    Boolean.parseBoolean(request.get("is_payment_mode_cash")));
            return PlatformServer.success();
        });
    }

    /** A new pending request of this amount to that bank account, taken out of the wallet; the request is handed back. */
    public JsonObject requestWithdrawal(JsonObject store, String bankDetailId, double amount, boolean cash) {
        JsonObject walletRequest = record();
        walletRequest.addProperty("store_id", PlatformServer.text(store, "_id"));
        walletRequest.addProperty("wallet_status", REQUEST_CREATED);
        walletRequest.addProperty("requested_amount", amount);
        walletRequest.addProperty("approved_amount", 0.0);
        walletRequest.addProperty("currency_code", currencyCode(store));
        walletRequest.addProperty("is_payment_mode_cash", cash);
        walletRequest.addProperty("bank_detail_id", bankDetailId);
        addFirst(of(requests, store), walletRequest);
        moveWallet(store, -amount, WALLET_REQUEST_CHARGE);
        return walletRequest;
    }

    /** Cancels a request still pending (created or accepted); its amount goes back to the wallet. */
    private JsonObject cancelRequest(Request request) {
        for (JsonArray list : requests.values()) {
            JsonObject walletRequest = find(list, request.get("id"));
            if (walletRequest == null) {
                continue;
            }
            int status = walletRequest.get("wallet_status").getAsInt();
            if (request.getInt("wallet_status", 0) != REQUEST_CANCELLED
                    || (status != REQUEST_CREATED && status != REQUEST_ACCEPTED)) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            walletRequest.addProperty("wallet_status", REQUEST_CANCELLED);
            moveWallet(server.stores.get(PlatformServer.text(walletRequest, "store_id")),
                    walletRequest.get("requested_amount").getAsDouble(), WALLET_REQUEST_CHARGE);
            return PlatformServer.success();
        }
        return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
    }

    // Bank accounts

    /** Adds a bank account after the store's password (or social id); the first account is the selected one. */
    private JsonObject addBank(Request request) {
        JsonObject store = byPassword(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_WRONG_PASSWORD);
        }
        Map<String, String> fields = new HashMap<>(request.fields);
        fields.put("document_size", String.valueOf(request.has("document") ? request.get("document").length() : 0));
        addBankAccount(store, fields);
        return PlatformServer.success();
    }

    /** Adds a bank account with these fields (account_holder_name, account_number, routing_number, personal_id_number, dob...); the account is handed back. */
    public JsonObject addBankAccount(JsonObject store, Map<String, String> fields) {
        JsonArray list = of(banks, store);
        JsonObject bank = record();
        for (String key : new String[] {"account_holder_name", "account_holder_type", "account_number",
                "routing_number", "personal_id_number", "dob", "business_name", "document_size"}) {
            bank.addProperty(key, fields.get(key));
        }
        bank.addProperty("is_selected", list.size() == 0);
        list.add(bank);
        return bank;
    }

    private JsonObject selectBank(Request request) {
        return withStore(server.authorised(request), store -> {
            JsonObject bank = find(of(banks, store), request.get("bank_detail_id"));
            if (bank == null) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            for (JsonElement element : of(banks, store)) {
                element.getAsJsonObject().addProperty("is_selected", element == bank);
            }
            return PlatformServer.success();
        });
    }

    /** Deletes a bank account after the store's password (or social id) and answers the accounts left. */
    private JsonObject deleteBank(Request request) {
        JsonObject store = byPassword(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_WRONG_PASSWORD);
        }
        JsonArray list = of(banks, store);
        JsonObject bank = find(list, request.get("bank_detail_id"));
        if (bank == null) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        list.remove(bank);
        if (bank.get("is_selected").getAsBoolean() && list.size() > 0) {
            list.get(0).getAsJsonObject().addProperty("is_selected", true);
        }
        return listAnswer("bank_detail", banks, store);
    }

    /** The store's bank accounts, wallet history and withdrawal requests as the server holds them. */
    public JsonArray banksOf(JsonObject store) {
        return of(banks, store);
    }

    public JsonArray historyOf(JsonObject store) {
        return of(history, store);
    }

    public JsonArray requestsOf(JsonObject store) {
        return of(requests, store);
    }

    public JsonArray cardsOf(JsonObject store) {
        return of(cards, store);
    }
}
