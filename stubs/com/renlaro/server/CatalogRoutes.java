// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlaro.server.PlatformServer.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform server stand-in's calls for items, products and option groups. Each
 * store's products, items and option groups are kept here by store id; a store starts with none.
 * Tests of other areas fill a store through addProduct, addSpecificationGroup and addItem, which
 * build the same records as the app's calls do.
 */
public class CatalogRoutes {

    private final PlatformServer server;
    private final Map<String, JsonArray> products = new HashMap<>();
    private final Map<String, JsonArray> items = new HashMap<>();
    private final Map<String, JsonArray> groups = new HashMap<>();
    private int nextUniqueId = 1;

    CatalogRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
        server.route("api/store/product_list", request -> withStore(request, store -> productList(store)));
        // a store may open another store's catalogue to order from it (main stores)
        server.route("api/store/item_list", request -> {
            JsonObject store = server.stores.get(request.get("store_id"));
            boolean caller = false;
            for (JsonObject any : server.stores.values()) {
                caller |= PlatformServer.text(any, "server_token").equals(request.get("server_token"));
            }
            return store == null || !caller ? PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN) : productList(store);
        });
        server.route("api/store/get_items", request -> withStore(request, store -> productList(store)));
        server.route("api/store/add_product", request -> withStore(request, store -> {
            saveProduct(store, new JsonObject(), request);
            return PlatformServer.success();
        }));
        server.route("api/store/update_product", request -> withStore(request, store -> {
            JsonObject product = find(products, store, request.get("product_id"));
            if (product == null) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            saveProduct(store, product, request);
            return PlatformServer.success();
        }));
        server.route("api/store/add_item", request -> withStore(request, store -> saveItem(store, new JsonObject(), request)));
        server.route("api/store/update_item", request -> withStore(request, store -> {
            JsonObject item = find(items, store, request.get("item_id"));
            return item == null ? PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND) : saveItem(store, item, request);
        }));
        server.route("api/store/specification_group_list", request -> withStore(request, store -> {
            JsonObject answer = PlatformServer.success();
            answer.add("specification_group", of(groups, store));
            return answer;
        }));
        server.route("api/store/add_specification_group", request -> withStore(request, store -> {
            for (JsonElement name : request.json.getAsJsonArray("group_names")) {
                addSpecificationGroup(store, name.getAsString());
            }
            return PlatformServer.success();
        }));
        server.route("api/store/delete_specification_group", request -> withStore(request, store -> {
            JsonObject group = group(store, request.get("group_name"));
            if (group == null) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            of(groups, store).remove(group);
            return PlatformServer.success();
        }));
        server.route("api/store/add_specification", request -> withStore(request, store -> {
            JsonObject group = group(store, request.get("group_name"));
            if (group == null) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            for (JsonElement option : request.json.getAsJsonArray("specifications")) {
                JsonObject given = option.getAsJsonObject();
                addOption(group, PlatformServer.text(given, "name"), given.get("price").getAsDouble());
            }
            return options(group);
        }));
        server.route("api/store/delete_specification", request -> withStore(request, store -> {
            JsonObject group = group(store, request.get("group_name"));
            if (group == null) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            JsonArray removed = request.json.getAsJsonArray("removed_names");
            JsonArray kept = new JsonArray();
            for (JsonElement option : group.getAsJsonArray("list")) {
                if (!removed.contains(option.getAsJsonObject().get("name"))) {
                    kept.add(option);
                }
            }
            group.add("list", kept);
            return options(group);
        }));
        server.route("api/store/image_settings", request -> {
            JsonObject answer = PlatformServer.success();
            answer.add("image_setting", new JsonObject());
            return answer;
        });
    }

    // What other areas' tests call to fill a store's catalogue

    /** Adds a visible product, as add_product does. */
    public JsonObject addProduct(JsonObject store, String name) {
        JsonObject product = new JsonObject();
        product.addProperty("name", name);
        product.addProperty("details", "");
        product.addProperty("is_visible_in_store", true);
        product.addProperty("start_time", "");
        product.addProperty("end_time", "");
        product.addProperty("featured_image", "");
        return newRecord(products, store, product);
    }

    /**
     * Adds an option group, as add_specification_group and add_specification do; options are
     * given as name, price pairs: addSpecificationGroup(store, "Size", "Small", 0.0, "Large", 1.5).
     */
    public JsonObject addSpecificationGroup(JsonObject store, String name, Object... optionsAndPrices) {
        JsonObject group = group(store, name);
        if (group == null) {
            group = new JsonObject();
            group.addProperty("_id", PlatformServer.token().substring(0, 24));
            group.addProperty("name", name);
            group.add("list", new JsonArray());
            of(groups, store).add(group);
        }
        for (int i = 0; i + 1 < optionsAndPrices.length; i += 2) {
            addOption(group, (String) optionsAndPrices[i], ((Number) optionsAndPrices[i + 1]).doubleValue());
        }
        return group;
    }

    /**
     * Adds an item to the product, as add_item does, offering all options of the given groups: the
     * required group asks for one choice, the others for any number.
     */
    public JsonObject addItem(JsonObject store, JsonObject product, String name, double price,
                              JsonObject requiredGroup, JsonObject... otherGroups) {
        JsonArray specifications = new JsonArray();
        specifications.add(itemGroup(requiredGroup, true));
        for (JsonObject group : otherGroups) {
            specifications.add(itemGroup(group, false));
        }
        JsonObject item = new JsonObject();
        item.addProperty("product_id", PlatformServer.text(product, "_id"));
        item.addProperty("name", name);
        item.addProperty("details", "");
        item.addProperty("price", price);
        item.add("specifications", specifications);
        item.add("image_url", new JsonArray());
        return newItem(store, item);
    }

    private static JsonObject itemGroup(JsonObject group, boolean required) {
        JsonObject copy = group.deepCopy();
        copy.remove("_id");
        copy.addProperty("is_required", required);
        copy.addProperty("min_selection", required ? 1 : 0);
        copy.addProperty("max_selection", required ? 1 : copy.getAsJsonArray("list").size());
        return copy;
    }

    // Routes

    private interface StoreCall {
        JsonObject answer(JsonObject store);
    }

    private JsonObject withStore(Request request, StoreCall call) {
        JsonObject store = server.authorised(request);
        return store == null ? PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN) : call.answer(store);
    }

    /** The store's products, each with its items. */
    private JsonObject productList(JsonObject store) {
        JsonArray list = new JsonArray();
        for (JsonElement element : of(products, store)) {
            JsonObject product = element.getAsJsonObject().deepCopy();
            JsonArray productItems = new JsonArray();
            for (JsonElement item : of(items, store)) {
                if (PlatformServer.text(item.getAsJsonObject(), "product_id").equals(PlatformServer.text(product, "_id"))) {
                    productItems.add(item);
                }
            }
            product.add("items", productItems);
            list.add(product);
        }
        JsonObject answer = PlatformServer.success();
        answer.add("products", list);
        return answer;
    }

    /** Sets the fields that the request carries; a new product is added to the store. */
    private void saveProduct(JsonObject store, JsonObject product, Request request) {
        for (String key : new String[]{"name", "details", "start_time", "end_time"}) {
            if (request.fields.containsKey(key) || !product.has(key)) {
                product.addProperty(key, request.fields.containsKey(key) ? request.get(key) : "");
            }
        }
        if (request.fields.containsKey("is_visible_in_store") || !product.has("is_visible_in_store")) {
            product.addProperty("is_visible_in_store", !"false".equals(request.get("is_visible_in_store")));
        }
        String image = server.keepImage(request);
        if (image != null || !product.has("featured_image")) {
            product.addProperty("featured_image", image == null ? "" : image);
        }
        if (!product.has("_id")) {
            newRecord(products, store, product);
        }
    }

    private JsonObject saveItem(JsonObject store, JsonObject item, Request request) {
        if (find(products, store, request.get("product_id")) == null) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        item.addProperty("product_id", request.get("product_id"));
        item.addProperty("name", request.get("name"));
        item.addProperty("details", request.has("details") ? request.get("details") : "");
        item.addProperty("price", request.has("price") ? Double.parseDouble(request.get("price")) : 0);
        item.add("specifications", request.has("specifications")
                ? JsonParser.parseString(request.get("specifications")) : new JsonArray());
        String image = server.keepImage(request);
        if (image != null || !item.has("image_url")) {
            JsonArray urls = new JsonArray();
            if (image != null) {
                urls.add(image);
            }
            item.add("image_url", urls);
        }
        if (!item.has("_id")) {
            newItem(store, item);
        }
        return PlatformServer.success();
    }

    private JsonObject newItem(JsonObject store, JsonObject item) {
        item.addProperty("is_visible_in_store", true);
        item.addProperty("is_item_in_stock", true);
        item.addProperty("tax", 0);
        item.addProperty("item_tax", 0);
        return newRecord(items, store, item);
    }

    private JsonObject newRecord(Map<String, JsonArray> kind, JsonObject store, JsonObject record) {
        record.addProperty("_id", PlatformServer.token().substring(0, 24));
        record.addProperty("unique_id", nextUniqueId++);
        record.addProperty("store_id", PlatformServer.text(store, "_id"));
        of(kind, store).add(record);
        return record;
    }

    private void addOption(JsonObject group, String name, double price) {
        JsonObject option = new JsonObject();
        option.addProperty("_id", PlatformServer.token().substring(0, 24));
        option.addProperty("unique_id", nextUniqueId++);
        option.addProperty("name", name);
        option.addProperty("price", price);
        option.addProperty("is_default_selected", false);
        option.addProperty("specification_group_id", PlatformServer.text(group, "_id"));
        group.getAsJsonArray("list").add(option);
    }

    private static JsonObject options(JsonObject group) {
        JsonObject answer = PlatformServer.success();
        answer.add("specifications", group.getAsJsonArray("list"));
        return answer;
    }

    private JsonObject group(JsonObject store, String name) {
        for (JsonElement group : of(groups, store)) {
            if (PlatformServer.text(group.getAsJsonObject(), "name").equals(name)) {
                return group.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(Map<String, JsonArray> kind, JsonObject store, String id) {
        for (JsonElement record : of(kind, store)) {
            if (PlatformServer.text(record.getAsJsonObject(), "_id").equals(id)) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray of(Map<String, JsonArray> kind, JsonObject store) {
        return kind.computeIfAbsent(PlatformServer.text(store, "_id"), id -> new JsonArray());
    }

    /** The item with this id, whichever store sells it, or null. */
    public JsonObject item(String itemId) {
        for (JsonArray storeItems : items.values()) {
            for (JsonElement item : storeItems) {
                if (PlatformServer.text(item.getAsJsonObject(), "_id").equals(itemId)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The store's items, as add_item and addItem left them. */
    public JsonArray items(JsonObject store) {
        return of(items, store);
    }

    /** The store's products, as add_product and addProduct left them. */
    public JsonArray products(JsonObject store) {
        return of(products, store);
    }

    /** The store's option groups. */
    public JsonArray groups(JsonObject store) {
        return of(groups, store);
    }
}
