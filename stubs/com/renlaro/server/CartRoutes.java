// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlaro.server.PlatformServer.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The platform server stand-in's calls for the main stores list, the cart and the orders it turns into.
 * A cart is kept by its cart_unique_token; it holds the lines of one store, and its total is the sum of its
 * lines. create_order turns it into an order of that store in server.orders.
 */
public class CartRoutes {

    /** The order status a new order starts in (OrderDetailActivity's STATUS_WAITING). */
    public static final int STATUS_WAITING = 1;

    private final PlatformServer server;
    /** Carts by cart_unique_token. */
    private final Map<String, JsonObject> carts = new HashMap<>();
    /** The customers the carts were checked out for, by phone. */
    private final Map<String, JsonObject> users = new HashMap<>();
    private int nextOrderNumber = 1;

    CartRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
        server.route("api/store/main_stores", request -> mainStores());
        server.route("api/cart/get", this::getCart);
        server.route("api/cart/add_item", this::addItem);
        server.route("api/cart/update_item_quantity", request -> changeLine(request, false));
        server.route("api/cart/remove_item", request -> changeLine(request, true));
        server.route("api/cart/update_user_info", this::updateUserInfo);
        server.route("api/cart/create_order", this::createOrder);
    }

    /**
     * A customer's order reaching the store as a customer's app sends it, through the same cart calls:
     * each item (by id, with its default options) in the given quantity, the customer's contact, and
     * delivery to deliveryAddress, or self pick-up at the store when it is null. Returns the order record.
     */
    public JsonObject placeCustomerOrder(JsonObject store, String customerName, String phone,
                                         Map<String, Integer> itemIdToQuantity, String deliveryAddress) {
        String token = PlatformServer.token();
        for (Map.Entry<String, Integer> entry : itemIdToQuantity.entrySet()) {
            JsonObject item = catalogItem(entry.getKey());
            if (item == null || !PlatformServer.text(item, "store_id").equals(PlatformServer.text(store, "_id"))) {
                throw new IllegalArgumentException("no item " + entry.getKey() + " in " + PlatformServer.text(store, "name"));
            }
            JsonObject line = new JsonObject();
            line.addProperty("item_id", entry.getKey());
            line.addProperty("quantity", entry.getValue());
            line.add("specifications", defaultOptions(item));
            addLine(token, "", line, new JsonObject());
        }
        String[] names = customerName.split(" ", 2);
        JsonObject contact = new JsonObject();
        contact.addProperty("first_name", names[0]);
        contact.addProperty("last_name", names.length > 1 ? names[1] : "");
        contact.addProperty("phone", phone);
        contact.addProperty("email", "");
        if (deliveryAddress != null) {
            JsonObject destination = new JsonObject();
            destination.addProperty("address", deliveryAddress);
            contact.add("destination", destination);
        }
        String userId = checkOut(carts.get(token), contact, PlatformServer.text(store, "country_phone_code"));
        return order(carts.remove(token), userId, deliveryAddress == null);
    }

    /** The same, as a self pick-up order. */
    public JsonObject placeCustomerOrder(JsonObject store, String customerName, String phone,
                                         Map<String, Integer> itemIdToQuantity) {
        return placeCustomerOrder(store, customerName, phone, itemIdToQuantity, null);
    }

    // Main stores

    private JsonObject mainStores() {
        JsonArray list = new JsonArray();
        for (JsonObject store : server.stores.values()) {
            if (store.get("is_approved").getAsBoolean()) {
                JsonObject row = new JsonObject();
                for (String key : new String[] {"_id", "name", "email", "phone", "country_phone_code", "image_url", "address"}) {
                    row.addProperty(key, PlatformServer.text(store, key));
                }
                list.add(row);
            }
        }
        JsonObject answer = PlatformServer.success();
        answer.add("stores", list);
        return answer;
    }

    // Cart

    private JsonObject getCart(Request request) {
        JsonObject cart = carts.get(String.valueOf(request.get("cart_unique_token")));
        if (cart == null) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        JsonObject answer = PlatformServer.success();
        answer.add("cart", cartView(cart));
        return answer;
    }

    /** The cart as the app reads it: one group of lines for its store, and the total of the lines. */
    private JsonObject cartView(JsonObject cart) {
        JsonObject group = merchant(cart);
        JsonArray groups = new JsonArray();
        if (group.getAsJsonArray("items").size() > 0) {
            groups.add(group);
        }
        JsonObject view = new JsonObject();
        view.addProperty("_id", PlatformServer.text(cart, "_id"));
        view.addProperty("store_id", PlatformServer.text(cart, "store_id"));
        view.add("order_details", groups);
        view.addProperty("total_cart_price", total(cart));
        return view;
    }

    /** The cart's store with the cart's lines, as an order's cart_detail.order_details entry reads it. */
    private JsonObject merchant(JsonObject cart) {
        JsonObject store = server.stores.get(PlatformServer.text(cart, "store_id"));
        JsonObject merchant = new JsonObject();
        for (String key : new String[] {"_id", "name", "email", "phone", "country_phone_code", "city_id", "country_id", "image_url"}) {
            merchant.addProperty(key, store == null ? "" : PlatformServer.text(store, key));
        }
        merchant.add("items", cart.getAsJsonArray("items").deepCopy());
        return merchant;
    }

    private static double total(JsonObject cart) {
        double total = 0;
        for (JsonElement line : cart.getAsJsonArray("items")) {
            JsonObject item = line.getAsJsonObject();
            total += item.get("total_item_price").getAsDouble() * item.get("quantity").getAsInt();
        }
        return total;
    }

    private JsonObject addItem(Request request) {
        JsonObject store = server.stores.get(String.valueOf(request.get("user_id")));
        if (store == null || !PlatformServer.text(store, "server_token").equals(request.get("session_token"))) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        JsonObject line = request.json.getAsJsonObject("item");
        JsonObject cartProduct = request.json.has("cart_product") ? request.json.getAsJsonObject("cart_product") : new JsonObject();
        JsonObject cart = line == null ? null : addLine(request.get("cart_unique_token"), request.get("user_id"), line, cartProduct);
        if (cart == null) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        JsonObject answer = PlatformServer.success();
        answer.addProperty("cart_id", PlatformServer.text(cart, "_id"));
        return answer;
    }

    /**
     * Puts the item of the request's line, with the options chosen on it and its quantity, into the
     * cart of this token, priced from the catalogue; the same item with the same options adds to its
     * line. A cart holds one store: an item of another store starts the cart anew. Null when the item
     * is not in the catalogue.
     */
    private JsonObject addLine(String token, String userId, JsonObject requested, JsonObject cartProduct) {
        JsonObject item = catalogItem(PlatformServer.text(requested, "item_id"));
        if (item == null || token == null) {
            return null;
        }
        JsonObject cart = carts.get(token);
        if (cart == null || !PlatformServer.text(cart, "store_id").equals(PlatformServer.text(item, "store_id"))) {
            cart = new JsonObject();
            cart.addProperty("_id", PlatformServer.token().substring(0, 24));
            cart.addProperty("store_id", PlatformServer.text(item, "store_id"));
            cart.add("items", new JsonArray());
            carts.put(token, cart);
        }
        cart.addProperty("user_id", userId);
        if (cartProduct.has("destination_address")) {
            cart.add("destination_address", cartProduct.get("destination_address"));
        }
        JsonObject line = line(item, requested);
        JsonObject same = find(cart, line);
        if (same != null) {
            same.addProperty("quantity", same.get("quantity").getAsInt() + line.get("quantity").getAsInt());
        } else {
            cart.getAsJsonArray("items").add(line);
        }
        return cart;
    }

    /** A cart line of the catalogue's item with the requested options (priced from the item's groups) and quantity. */
    private static JsonObject line(JsonObject item, JsonObject requested) {
        JsonArray options = new JsonArray();
        double optionsPrice = 0;
        JsonArray chosen = requested.has("specifications") ? requested.getAsJsonArray("specifications") : new JsonArray();
        for (JsonElement element : chosen) {
            JsonObject option = catalogOption(item, element.getAsJsonObject());
            if (option != null) {
                JsonObject picked = option.deepCopy();
                int qty = Math.max(1, element.getAsJsonObject().has("qty") ? element.getAsJsonObject().get("qty").getAsInt() : 1);
                picked.addProperty("qty", qty);
                picked.addProperty("is_user_selected", true);
                picked.addProperty("total_price", option.get("price").getAsDouble() * qty);
                optionsPrice += option.get("price").getAsDouble() * qty;
                options.add(picked);
            }
        }
        double price = item.get("price").getAsDouble();
        int quantity = Math.max(1, requested.has("quantity") ? requested.get("quantity").getAsInt() : 1);
        JsonObject line = new JsonObject();
        line.addProperty("unique_id", item.has("unique_id") ? item.get("unique_id").getAsInt() : 0);
        line.addProperty("item_id", PlatformServer.text(item, "_id"));
        line.addProperty("product_id", PlatformServer.text(item, "product_id"));
        line.addProperty("item_name", PlatformServer.text(item, "name"));
        line.addProperty("details", PlatformServer.text(item, "details"));
        line.addProperty("image_url", item.has("image_url") && item.get("image_url").isJsonArray()
                && item.getAsJsonArray("image_url").size() > 0 ? item.getAsJsonArray("image_url").get(0).getAsString() : "");
        line.addProperty("quantity", quantity);
        line.addProperty("item_price", price);
        line.addProperty("total_item_price", price + optionsPrice);
        line.add("specifications", options);
        return line;
    }

    /** The option of the item's groups that the requested option names, by its id or else its name. */
    private static JsonObject catalogOption(JsonObject item, JsonObject requested) {
        if (!item.has("specifications")) {
            return null;
        }
        for (JsonElement group : item.getAsJsonArray("specifications")) {
            JsonArray list = group.getAsJsonObject().getAsJsonArray("list");
            for (JsonElement element : list == null ? new JsonArray() : list) {
                JsonObject option = element.getAsJsonObject();
                String id = PlatformServer.text(requested, "_id");
                if (!id.isEmpty() ? id.equals(PlatformServer.text(option, "_id"))
                        : PlatformServer.text(requested, "name").equals(PlatformServer.text(option, "name"))) {
                    return option;
                }
            }
        }
        return null;
    }

    /** The options a customer's app starts with: the default ones, and the first of a required group that has none. */
    private static JsonArray defaultOptions(JsonObject item) {
        JsonArray options = new JsonArray();
        for (JsonElement element : item.has("specifications") ? item.getAsJsonArray("specifications") : new JsonArray()) {
            JsonObject group = element.getAsJsonObject();
            JsonArray list = group.has("list") ? group.getAsJsonArray("list") : new JsonArray();
            int before = options.size();
            for (JsonElement option : list) {
                if (option.getAsJsonObject().has("is_default_selected") && option.getAsJsonObject().get("is_default_selected").getAsBoolean()) {
                    options.add(option);
                }
            }
            if (options.size() == before && group.has("is_required") && group.get("is_required").getAsBoolean() && list.size() > 0) {
                options.add(list.get(0));
            }
        }
        return options;
    }

    /** The cart's line of the same item with the same options, or null. */
    private static JsonObject find(JsonObject cart, JsonObject line) {
        for (JsonElement element : cart.getAsJsonArray("items")) {
            JsonObject other = element.getAsJsonObject();
            if (optionsKey(other).equals(optionsKey(line))) {
                return other;
            }
        }
        return null;
    }

    private static String optionsKey(JsonObject line) {
        StringBuilder key = new StringBuilder(PlatformServer.text(line, "item_id"));
        for (JsonElement option : line.getAsJsonArray("specifications")) {
            key.append('|').append(PlatformServer.text(option.getAsJsonObject(), "_id"))
                    .append(PlatformServer.text(option.getAsJsonObject(), "name"))
                    .append('x').append(PlatformServer.text(option.getAsJsonObject(), "qty"));
        }
        return key.toString();
    }

    /** Sets the quantity of the cart's line that the request's item names, or takes the line out. */
    private JsonObject changeLine(Request request, boolean remove) {
        JsonObject cart = carts.get(String.valueOf(request.get("cart_unique_token")));
        JsonObject requested = request.json.getAsJsonObject("item");
        JsonObject line = null;
        if (cart != null && requested != null) {
            JsonObject item = catalogItem(PlatformServer.text(requested, "item_id"));
            line = item == null ? null : find(cart, line(item, requested));
        }
        if (line == null) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        if (remove) {
            cart.getAsJsonArray("items").remove(line);
        } else {
            line.addProperty("quantity", Math.max(1, requested.get("quantity").getAsInt()));
        }
        JsonObject answer = PlatformServer.success();
        answer.addProperty("cart_id", PlatformServer.text(cart, "_id"));
        return answer;
    }

    // Checkout and order

    private JsonObject updateUserInfo(Request request) {
        JsonObject cart = carts.get(String.valueOf(request.get("cart_unique_token")));
        if (cart == null || cart.getAsJsonArray("items").size() == 0) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        JsonObject orderingStore = server.stores.get(String.valueOf(request.get("store_id")));
        String countryPhoneCode = PlatformServer.text(orderingStore != null ? orderingStore
                : server.stores.get(PlatformServer.text(cart, "store_id")), "country_phone_code");
        String userId = checkOut(cart, request.json, countryPhoneCode);
        JsonObject answer = PlatformServer.success();
        answer.addProperty("user_id", userId);
        JsonObject user = users.get(PlatformServer.text(request.json, "phone"));
        JsonObject updated = new JsonObject();
        updated.addProperty("phone", PlatformServer.text(user, "phone"));
        updated.addProperty("country_phone_code", PlatformServer.text(user, "country_phone_code"));
        answer.add("updatedUser", updated);
        return answer;
    }

    /**
     * Keeps on the cart the customer of this contact (the one of that phone, made anew or updated)
     * and, when the contact has one, its delivery destination. Returns the customer's id.
     */
    private String checkOut(JsonObject cart, JsonObject contact, String countryPhoneCode) {
        String phone = PlatformServer.text(contact, "phone");
        JsonObject user = users.get(phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("_id", PlatformServer.token().substring(0, 24));
            users.put(phone, user);
        }
        for (String key : new String[] {"first_name", "last_name", "email", "phone"}) {
            user.addProperty(key, PlatformServer.text(contact, key));
        }
        user.addProperty("name", (PlatformServer.text(contact, "first_name") + " " + PlatformServer.text(contact, "last_name")).trim());
        user.addProperty("country_phone_code", countryPhoneCode);
        user.addProperty("image_url", "");
        cart.addProperty("user_detail_id", PlatformServer.text(user, "_id"));
        cart.add("user_detail", user.deepCopy());
        if (contact.has("destination") && contact.get("destination").isJsonObject()) {
            JsonObject destination = contact.getAsJsonObject("destination");
            JsonObject address = new JsonObject();
            address.addProperty("address", PlatformServer.text(destination, "address"));
            JsonArray location = new JsonArray();
            if (destination.has("location") && destination.get("location").isJsonObject()) {
                JsonObject point = destination.getAsJsonObject("location");
                location.add(point.get("latitude").getAsDouble());
                location.add(point.get("longitude").getAsDouble());
            }
            address.add("location", location);
            cart.add("destination_address", address);
        }
        return PlatformServer.text(user, "_id");
    }

    private JsonObject createOrder(Request request) {
        if (server.authorised(request) == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        String token = String.valueOf(request.get("cart_unique_token"));
        JsonObject cart = carts.get(token);
        if (cart == null || cart.getAsJsonArray("items").size() == 0 || !cart.has("user_detail")) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        carts.remove(token);
        JsonObject order = order(cart, PlatformServer.text(cart, "user_detail_id"),
                Boolean.parseBoolean(request.get("is_user_pick_up_order")));
        if (request.has("promo_code")) {
            order.addProperty("promo_code", request.get("promo_code"));
            JsonObject payment = order.getAsJsonObject("order_payment_detail");
            double discount = server.promoRoutes.redeem(cart, request.get("promo_code"));
            payment.addProperty("promo_payment", discount);
            payment.addProperty("total", payment.get("total").getAsDouble() - discount);
        }
        JsonObject answer = PlatformServer.success();
        answer.addProperty("order_id", PlatformServer.text(order, "_id"));
        return answer;
    }

    /**
     * Turns the checked-out cart into an order of the cart's store, waiting for the store, and puts it
     * in server.orders, in the shape that model/Order reads.
     */
    private JsonObject order(JsonObject cart, String userId, boolean selfPickUp) {
        JsonObject store = server.stores.get(PlatformServer.text(cart, "store_id"));
        String now = now();
        double price = total(cart);
        int number = nextOrderNumber++;
        String id = PlatformServer.token().substring(0, 24);

        JsonObject pickup = new JsonObject();
        pickup.addProperty("address", PlatformServer.text(store, "address"));
        pickup.add("location", store.has("location") && store.get("location").isJsonArray() ? store.get("location") : new JsonArray());
        JsonObject destination = selfPickUp || !cart.has("destination_address")
                ? pickup.deepCopy() : cart.getAsJsonObject("destination_address").deepCopy();

        JsonObject payment = new JsonObject();
        payment.addProperty("_id", PlatformServer.token().substring(0, 24));
        payment.addProperty("order_id", id);
        payment.addProperty("order_unique_id", number);
        payment.addProperty("currency", new AuthRoutes(server).storeAnswer(store).get("currency").getAsString());
        payment.addProperty("current_rate", 1.0);
        payment.addProperty("order_price", price);
        payment.addProperty("total", price);
        payment.addProperty("profit", price);
        payment.addProperty("paid_share", 0.0);
        payment.addProperty("paid_order", 0.0);
        payment.addProperty("earning", price);
        payment.addProperty("delivery_type", 1);
        payment.addProperty("is_user_pick_up_order", selfPickUp);
        payment.addProperty("is_payment_mode_cash", true);

        JsonObject cartDetail = new JsonObject();
        JsonArray merchants = new JsonArray();
        merchants.add(merchant(cart));
        cartDetail.add("order_details", merchants);
        cartDetail.add("destination_address", destination);

        JsonObject order = new JsonObject();
        order.addProperty("_id", id);
        order.addProperty("unique_id", number);
        order.addProperty("store_id", PlatformServer.text(store, "_id"));
        order.addProperty("user_id", userId);
        order.addProperty("order_status", STATUS_WAITING);
        order.addProperty("delivery_status", STATUS_WAITING);
        order.addProperty("order_status_by", PlatformServer.text(cart, "user_id"));
        order.addProperty("created_at", now);
        order.addProperty("updated_at", now);
        order.addProperty("is_schedule_order", false);
        order.addProperty("schedule_order_start_at", "");
        order.addProperty("timezone", "UTC");
        order.addProperty("currency", PlatformServer.text(payment, "currency"));
        order.addProperty("total_order_price", price);
        order.addProperty("is_payment_mode_cash", true);
        order.addProperty("order_payment_id", PlatformServer.text(payment, "_id"));
        order.add("order_payment_detail", payment);
        order.add("user_detail", cart.getAsJsonObject("user_detail").deepCopy());
        order.add("cart_detail", cartDetail);
        JsonArray pickups = new JsonArray();
        pickups.add(pickup);
        order.add("pickup_addresses", pickups);
        JsonArray destinations = new JsonArray();
        destinations.add(destination);
        order.add("destination_addresses", destinations);
        server.orders.put(id, order);
        return order;
    }

    /** Now, as the server writes its times (ErrorHandler.serverDateFormat). */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The cart of this token (store_id, items[item_id, product_id, quantity, total_item_price...]), or null. */
    public JsonObject cart(String cartUniqueToken) {
        return carts.get(cartUniqueToken);
    }

    /** The catalogue's item of that id (with its store_id, price and option groups), or null. */
    private JsonObject catalogItem(String itemId) {
        return server.catalogRoutes.item(itemId);
    }
}
