// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlaro.server.PlatformServer.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The platform server stand-in's calls for promo codes. A store's codes are kept in the
 * shape model/PromoCode reads; a code's name is unique within its store; it targets the store
 * (promo_for 2, apply_on = [store id]), some of its products (21) or some of its items (22).
 */
public class PromoRoutes {

    private static final int FOR_STORE = 2, FOR_PRODUCTS = 21, FOR_ITEMS = 22;
    private static final String[] WEEKS = {"First", "Second", "Third", "Fourth", "Fifth"};

    private final PlatformServer server;
    /** Every store's promo codes by their _id. */
    private final Map<String, JsonObject> promos = new LinkedHashMap<>();

    PromoRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
        server.route("api/store/promo_code_list", this::list);
        server.route("api/store/add_promo_code", this::add);
        server.route("api/store/update_promo_code", this::update);
        server.route("api/store/check_promo_code", this::check);
    }

    /** The store's promo code of this name (names are told apart without case), or null. */
    public JsonObject promoNamed(String storeId, String name) {
        for (JsonObject promo : promos.values()) {
            if (PlatformServer.text(promo, "store_id").equals(storeId)
                    && PlatformServer.text(promo, "promo_code_name").equalsIgnoreCase(String.valueOf(name))) {
                return promo;
            }
        }
        return null;
    }

    private JsonObject list(Request request) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        JsonArray list = new JsonArray();
        for (JsonObject promo : promos.values()) {
            if (PlatformServer.text(promo, "store_id").equals(PlatformServer.text(store, "_id"))) {
                list.add(promo);
            }
        }
        JsonObject answer = PlatformServer.success();
        answer.add("promo_codes", list);
        return answer;
    }

    private JsonObject add(Request request) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        if (!request.has("promo_code_name")) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        if (promoNamed(PlatformServer.text(store, "_id"), request.get("promo_code_name")) != null) {
            return PlatformServer.failure(PlatformServer.ERROR_PROMO_CODE_USED);
        }
        JsonObject promo = new JsonObject();
        promo.addProperty("_id", PlatformServer.token().substring(0, 24));
        promo.addProperty("used_promo_code", 0);
        if (!copy(request, store, promo)) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        promos.put(PlatformServer.text(promo, "_id"), promo);
        return PlatformServer.success();
    }

    /** Changes the fields the request gives of the store's code that promo_id names; the others stay. */
    private JsonObject update(Request request) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        JsonObject promo = promos.get(String.valueOf(request.get("promo_id")));
        if (promo == null || !PlatformServer.text(promo, "store_id").equals(PlatformServer.text(store, "_id"))) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        JsonObject named = request.has("promo_code_name") ? promoNamed(PlatformServer.text(store, "_id"), request.get("promo_code_name")) : null;
        if (named != null && named != promo) {
            return PlatformServer.failure(PlatformServer.ERROR_PROMO_CODE_USED);
        }
        JsonObject changed = promo.deepCopy();
        if (!copy(request, store, changed)) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        promos.put(PlatformServer.text(promo, "_id"), changed);
        return PlatformServer.success();
    }

    /** Puts the request's promo fields on the code; false when its targets are not the store's own. */
    private boolean copy(Request request, JsonObject store, JsonObject promo) {
        for (Map.Entry<String, JsonElement> field : request.json.entrySet()) {
            if (!field.getValue().isJsonNull() && !field.getKey().matches("server_token|is_new_promo|promo_id|_id|used_promo_code")) {
                promo.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        promo.addProperty("store_id", PlatformServer.text(store, "_id"));
        int promoFor = promo.has("promo_for") ? promo.get("promo_for").getAsInt() : 0;
        JsonArray applyOn = promo.has("promo_apply_on") ? promo.getAsJsonArray("promo_apply_on") : new JsonArray();
        for (JsonElement id : applyOn) {
            if (!targets(store, promoFor, id.getAsString())) {
                return false;
            }
        }
        return promoFor == FOR_STORE || promoFor == FOR_PRODUCTS || promoFor == FOR_ITEMS;
    }

    /** Whether the id is the store itself, or one of its products or items, as promo_for says. */
    private boolean targets(JsonObject store, int promoFor, String id) {
        if (promoFor == FOR_STORE) {
            return id.equals(PlatformServer.text(store, "_id"));
        }
        for (JsonElement target : promoFor == FOR_PRODUCTS ? server.catalogRoutes.products(store) : server.catalogRoutes.items(store)) {
            if (PlatformServer.text(target.getAsJsonObject(), "_id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * From the promo code form (store_id, server_token, promo_code_name): success when the store has
     * no code of that name yet. From checkout (cart_unique_token, promo_code_name): success when the
     * cart's store has that code and it applies to the cart now, with the discount it gives.
     */
    private JsonObject check(Request request) {
        if (request.has("cart_unique_token")) {
            return applyToCart(request);
        }
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        if (!request.has("promo_code_name")) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        return promoNamed(PlatformServer.text(store, "_id"), request.get("promo_code_name")) == null
                ? PlatformServer.success() : PlatformServer.failure(PlatformServer.ERROR_PROMO_CODE_USED);
    }

    private JsonObject applyToCart(Request request) {
        JsonObject cart = server.cartRoutes.cart(request.get("cart_unique_token"));
        JsonObject promo = cart == null ? null : promoNamed(PlatformServer.text(cart, "store_id"), request.get("promo_code_name"));
        if (promo == null) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        double discount = discount(promo, cart, new Date());
        if (discount <= 0) {
            return PlatformServer.failure(PlatformServer.ERROR_PROMO_CODE_NOT_VALID);
        }
        JsonObject answer = PlatformServer.success();
        answer.addProperty("promo_id", PlatformServer.text(promo, "_id"));
        answer.addProperty("promo_code_discount", discount);
        return answer;
    }

    /** What the named code of the cart's store takes off the cart as it is ordered; a use is counted. */
    double redeem(JsonObject cart, String name) {
        JsonObject promo = promoNamed(PlatformServer.text(cart, "store_id"), name);
        double discount = promo == null ? 0 : discount(promo, cart, new Date());
        if (discount > 0) {
            promo.addProperty("used_promo_code", number(promo, "used_promo_code") + 1);
        }
        return discount;
    }

    /**
     * What the code takes off this cart at this moment: 0 when it is off, out of its date window or
     * recursion, over its uses, under its minimum amount or item count, or when no line is its target.
     * Type 1 takes a percentage of the targeted lines (at most the maximum discount when it has one),
     * type 2 a fixed amount (at most the targeted lines' price).
     */
    private double discount(JsonObject promo, JsonObject cart, Date now) {
        if (!flag(promo, "is_active") || !inWindow(promo, now)
                || flag(promo, "is_promo_required_uses") && number(promo, "used_promo_code") >= number(promo, "promo_code_uses")) {
            return 0;
        }
        double total = 0, targeted = 0;
        int count = 0;
        int promoFor = (int) number(promo, "promo_for");
        JsonArray applyOn = promo.has("promo_apply_on") ? promo.getAsJsonArray("promo_apply_on") : new JsonArray();
        for (JsonElement element : cart.getAsJsonArray("items")) {
            JsonObject line = element.getAsJsonObject();
            double price = number(line, "total_item_price") * number(line, "quantity");
            total += price;
            count += (int) number(line, "quantity");
            String key = promoFor == FOR_PRODUCTS ? "product_id" : "item_id";
            if (promoFor == FOR_STORE || applyOn.contains(line.get(key))) {
                targeted += price;
            }
        }
        if (flag(promo, "is_promo_have_minimum_amount_limit") && total < number(promo, "promo_code_apply_on_minimum_amount")
                || flag(promo, "is_promo_have_item_count_limit") && count < number(promo, "promo_code_apply_on_minimum_item_count")) {
            return 0;
        }
        if (number(promo, "promo_code_type") == 2) {
            return Math.min(number(promo, "promo_code_value"), targeted);
        }
        double discount = targeted * number(promo, "promo_code_value") / 100;
        return flag(promo, "is_promo_have_max_discount_limit") ? Math.min(discount, number(promo, "promo_code_max_discount_amount")) : discount;
    }

    /**
     * Within the code's dates (when it has them) and, by its recursion type, within its daily times
     * (1 and up), on one of its days of the week (2 and up), weeks of the month (3 and up) and months (4).
     */
    private static boolean inWindow(JsonObject promo, Date now) {
        if (!flag(promo, "is_promo_have_date")) {
            return true;
        }
        SimpleDateFormat serverDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        serverDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            if (now.before(serverDate.parse(PlatformServer.text(promo, "promo_start_date")))
                    || now.after(serverDate.parse(PlatformServer.text(promo, "promo_expire_date")))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int recursion = (int) number(promo, "promo_recursion_type");
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(now);
        return (recursion < 1 || time.compareTo(PlatformServer.text(promo, "promo_start_time")) >= 0
                        && time.compareTo(PlatformServer.text(promo, "promo_end_time")) <= 0)
                && (recursion < 2 || listed(promo, "days", new SimpleDateFormat("EEEE", Locale.US).format(now)))
                && (recursion < 3 || listed(promo, "weeks", WEEKS[Math.min(4, (calendar.get(Calendar.DAY_OF_MONTH) - 1) / 7)]))
                && (recursion < 4 || listed(promo, "months", new SimpleDateFormat("MMMM", Locale.US).format(now)));
    }

    private static boolean listed(JsonObject promo, String key, String value) {
        return promo.has(key) && promo.getAsJsonArray(key).toString().contains("\"" + value + "\"");
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    private static double number(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsDouble() : 0;
    }
}
