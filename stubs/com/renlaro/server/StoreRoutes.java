// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.renlaro.server.PlatformServer.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The platform server stand-in's calls for the store's settings, opening times, profile and documents. */
public class StoreRoutes {

    /** The message codes of the answers to a saved change (the app shows message_code_N). */
    public static final int MESSAGE_SETTINGS_SAVED = 641;
    public static final int MESSAGE_STORE_TIME_SAVED = 642;
    public static final int MESSAGE_PROFILE_SAVED = 643;

    /** The settings that the settings screen sends and reads back, under the store record's keys. */
    private static final String[] SETTINGS = {"address", "is_business", "item_tax", "is_use_item_tax",
            "free_delivery_for_above_order_price", "free_delivery_within_radius", "slogan", "website_url",
            "is_store_pay_delivery_fees", "price_rating", "min_order_price", "is_taking_schedule_order",
            "schedule_order_create_after_minute", "inform_schedule_order_before_min", "delivery_radius",
            "is_provide_delivery_anywhere", "max_item_quantity_add_by_user", "is_order_cancellation_charge_apply",
            "order_cancellation_charge_type", "order_cancellation_charge_value",
            "order_cancellation_charge_for_above_order_price", "is_store_busy", "is_ask_estimated_time_for_ready_order",
            "delivery_time", "delivery_time_max", "is_provide_pickup_delivery", "famous_products_tags", "store_time"};

    private final PlatformServer server;
    /** Known places for the geocoding calls: formatted address to [latitude, longitude]. */
    private final Map<String, double[]> places = new LinkedHashMap<>();
    /** The documents the platform asks every store for, by id, with their names. */
    private final Map<String, String> documentTypes = new LinkedHashMap<>();
    /** What each store uploaded: store id, then document id, to its record. */
    public final Map<String, Map<String, JsonObject>> documents = new HashMap<>();

    StoreRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
        addPlace("12 Main Street, Springfield", 39.7817, -89.6501);
        addPlace("40 River Road, Riverside", 33.9533, -117.3962);
        addPlace("8 Calle de la Paz, Valencia", 39.4739, -0.3763);
        documentTypes.put("doc1", "Business licence");
        documentTypes.put("doc2", "Food safety certificate");
        server.route("api/store/get_store_data", this::storeData);
        server.route("api/store/update", this::update);
        server.route("api/store/update_store_time", this::updateStoreTime);
        server.route("api/store/update_profile", this::updateProfile);
        server.route("api/store/document_list", this::documentList);
        server.route("api/store/upload_document", this::uploadDocument);
        server.route("api/geocode/json", this::geocode);
    }

    /** A place that the geocoding calls know, found by its address or by a position near it. */
    public void addPlace(String address, double latitude, double longitude) {
        places.put(address, new double[] {latitude, longitude});
    }

    /** The store's record with the settings a store starts with filled in where it has none. */
    private static JsonObject withSettings(JsonObject store) {
        if (!store.has("store_time")) {
            JsonArray week = new JsonArray();
            for (int day = 0; day < 7; day++) {
                JsonObject time = new JsonObject();
                time.addProperty("day", day);
                time.addProperty("is_store_open", true);
                time.addProperty("is_store_open_full_time", false);
                time.add("day_time", new JsonArray());
                week.add(time);
            }
            store.add("store_time", week);
            JsonArray location = new JsonArray();
            location.add(0.0);
            location.add(0.0);
            store.add("location", location);
            store.add("famous_products_tags", new JsonArray());
            store.addProperty("address", "");
            store.addProperty("is_business", true);
            store.addProperty("price_rating", 1);
            store.addProperty("delivery_time", 30);
            store.addProperty("delivery_time_max", 60);
            store.addProperty("max_item_quantity_add_by_user", 10);
            store.addProperty("order_cancellation_charge_type", 1);
            store.addProperty("is_provide_delivery_anywhere", true);
        }
        return store;
    }

    private JsonObject storeData(Request request) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        JsonObject answer = PlatformServer.success();
        answer.add("store_detail", withSettings(store));
        return answer;
    }

    /** Whether the request proves it is the store's owner: its password, or a social id of the store. */
    private boolean confirmed(JsonObject store, Request request) {
        if (request.has("social_id")) {
            return store.getAsJsonArray("social_ids").contains(new JsonPrimitive(request.get("social_id")));
        }
        return server.passwords.get(PlatformServer.text(store, "_id")).equals(request.get("old_password"));
    }

    /** The store that may make this change; null, with the error code in error[0], when none may. */
    private JsonObject owner(Request request, int[] error) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            error[0] = PlatformServer.ERROR_INVALID_TOKEN;
        } else if (!confirmed(store, request)) {
            error[0] = PlatformServer.ERROR_WRONG_PASSWORD;
            return null;
        }
        return store;
    }

    /** The answer to a saved change: the store as a login hands it over, with the change's message. */
    private JsonObject saved(JsonObject store, int message) {
        JsonObject answer = new AuthRoutes(server).storeAnswer(store);
        answer.addProperty("message", message);
        return answer;
    }

    private JsonObject update(Request request) {
        int[] error = new int[1];
        JsonObject store = owner(request, error);
        if (store == null) {
            return PlatformServer.failure(error[0]);
        }
        withSettings(store);
        for (String key : SETTINGS) {
            if (request.json.has(key)) {
                store.add(key, request.json.get(key));
            }
        }
        JsonArray location = new JsonArray();
        location.add(request.json.get("latitude"));
        location.add(request.json.get("longitude"));
        store.add("location", location);
        return saved(store, MESSAGE_SETTINGS_SAVED);
    }

    private JsonObject updateStoreTime(Request request) {
        int[] error = new int[1];
        JsonObject store = owner(request, error);
        if (store == null) {
            return PlatformServer.failure(error[0]);
        }
        store.add("store_time", request.json.get("store_time"));
        JsonObject answer = PlatformServer.success();
        answer.addProperty("message", MESSAGE_STORE_TIME_SAVED);
        return answer;
    }

    private JsonObject updateProfile(Request request) {
        int[] error = new int[1];
        JsonObject store = owner(request, error);
        if (store == null) {
            return PlatformServer.failure(error[0]);
        }
        JsonObject byEmail = server.storeByLogin(request.get("email"));
        JsonObject byPhone = server.storeByPhone(request.get("phone"));
        if ((byEmail != null && byEmail != store) || (byPhone != null && byPhone != store)) {
            return PlatformServer.failure(PlatformServer.ERROR_ALREADY_REGISTERED);
        }
        for (String key : new String[] {"name", "email", "phone"}) {
            store.addProperty(key, request.get(key));
        }
        if (request.has("new_password")) {
            server.passwords.put(PlatformServer.text(store, "_id"), request.get("new_password"));
        }
        String image = server.keepImage(request);
        if (image != null) {
            store.addProperty("image_url", image);
        }
        return saved(store, MESSAGE_PROFILE_SAVED);
    }


    private Map<String, JsonObject> documentsOf(JsonObject store) {
        return documents.computeIfAbsent(PlatformServer.text(store, "_id"), id -> new HashMap<>());
    }

    private boolean allUploaded(JsonObject store) {
        return documentsOf(store).keySet().containsAll(documentTypes.keySet());
    }

    private JsonObject documentList(Request request) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> type : documentTypes.entrySet()) {
            JsonObject uploaded = documentsOf(store).get(type.getKey());
            JsonObject document = uploaded == null ? new JsonObject() : uploaded.deepCopy();
            document.addProperty("_id", type.getKey());
            document.addProperty("document_name", type.getValue());
            list.add(document);
        }
        JsonObject answer = PlatformServer.success();
        answer.add("documents", list);
        answer.addProperty("is_document_uploaded", allUploaded(store));
        return answer;
    }

    /**
     * Keeps a document as the upload dialog's rules ask: an image (new, or the one kept before), an
     * expiry date (yyyy-MM-dd) from today on, and a unique code.
     */
    private JsonObject uploadDocument(Request request) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        String id = request.get("document_id");
        if (!documentTypes.containsKey(id)) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        JsonObject kept = documentsOf(store).get(id);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            Date expiry = request.has("expired_date") ? format.parse(request.get("expired_date")) : null;
            if (expiry == null || expiry.before(format.parse(format.format(new Date())))
                    || !request.has("unique_code") || request.get("unique_code").trim().isEmpty()
                    || (kept == null && !request.files.containsKey("image_url"))) {
                return PlatformServer.failure(PlatformServer.ERROR_INVALID_DOCUMENT);
            }
        } catch (ParseException e) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_DOCUMENT);
        }
        JsonObject document = kept == null ? new JsonObject() : kept;
        String image = server.keepImage(request);
        if (image != null) {
            document.addProperty("image_url", image);
        }
        document.addProperty("expired_date", request.get("expired_date"));
        document.addProperty("unique_code", request.get("unique_code").trim());
        documentsOf(store).put(id, document);
        store.addProperty("is_document_uploaded", allUploaded(store));
        JsonObject answer = PlatformServer.success();
        answer.addProperty("is_document_uploaded", allUploaded(store));
        answer.addProperty("image_url", PlatformServer.text(document, "image_url"));
        answer.addProperty("expired_date", PlatformServer.text(document, "expired_date"));
        answer.addProperty("unique_code", PlatformServer.text(document, "unique_code"));
        return answer;
    }

    /**
     * Google's geocoding, from the known places: an address gives the place of that address (or
     * the one whose address starts with it), a position the nearest place within about 1 km.
     */
    private JsonObject geocode(Request request) {
        String found = null;
        // Google's Geocoding API resolves any address, but this stub finds only the places added
        // through addPlace. It takes the first one, in the order they were added, whose
        // lower-cased address starts with the lower-cased query. An empty or unknown query gives
        // ZERO_RESULTS.
        if (request.has("address")) {
            String query = request.get("address").trim().toLowerCase(Locale.US);
            for (String address : places.keySet()) {
                if (found == null && !query.isEmpty() && address.toLowerCase(Locale.US).startsWith(query)) {
                    found = address;
                }
            }
        } else if (request.has("latlng")) {
            // Google's reverse geocoding answers a position with the addresses found there. This
            // stub gives at most the single known place nearest to it, measured as a straight
            // distance in degrees that must be under 0.01. A position farther than that from every
            // known place gives ZERO_RESULTS.
            String[] position = request.get("latlng").split(",");
            double latitude = Double.parseDouble(position[0]);
            double longitude = Double.parseDouble(position[1]);
            double nearest = 0.01;
            for (Map.Entry<String, double[]> place : places.entrySet()) {
                double distance = Math.hypot(place.getValue()[0] - latitude, place.getValue()[1] - longitude);
                if (distance < nearest) {
                    nearest = distance;
                    found = place.getKey();
                }
            }
        }
        // No key parameter is read, whereas Google's service refuses a request without a valid key
        // with the status REQUEST_DENIED.
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        if (found != null) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", places.get(found)[0]);
            location.addProperty("lng", places.get(found)[1]);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            // Google's results also carry fields such as address_components, place_id and types,
            // and a location_type inside geometry. This stub fills only formatted_address and
            // geometry.location, and never returns more than one result.
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", found);
            result.add("geometry", geometry);
            results.add(result);
        }
        answer.addProperty("status", found == null ? "ZERO_RESULTS" : "OK");
        answer.add("results", results);
        return answer;
    }
}
