// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlaro.server.PlatformServer.Request;

/**
 * The platform server stand-in's calls for the store's orders: list, status, edit, vehicles and requests.
 * An order's order_status is the store's step (waiting, accepted, preparing, ready, then delivered, or rejected /
 * cancelled); its delivery_status follows it until the order is ready. A ready delivery order then waits for a
 * courier; the stand-in has none on its own, so none is found, and the store sends the request to a vehicle it
 * picks (create_request). The courier finishing the order is deliverOrder.
 */
public class OrderRoutes {

    public static final int STATUS_WAITING = CartRoutes.STATUS_WAITING;
    public static final int STATUS_ACCEPTED = 3;
    public static final int STATUS_PREPARING = 5;
    public static final int STATUS_READY = 7;
    /** delivery_status of a request sent to a vehicle's couriers, waiting for one to take it. */
    public static final int STATUS_WAITING_FOR_COURIER = 9;
    public static final int STATUS_DELIVERED = 25;
    public static final int STATUS_REJECTED = 103;
    public static final int STATUS_CANCELLED = 104;
    /** delivery_status when no courier took the order: the store may send it to another vehicle. */
    public static final int STATUS_NO_COURIER = 109;
    /** The order is not in a state that allows this step. */
    public static final int ERROR_ORDER_STATUS = 631;
    /** The message code of an order updated. */
    static final int MESSAGE_ORDER_UPDATED = 631;

    private final PlatformServer server;
    /** The platform's vehicles (admin_vehicles), by id. */
    private final JsonArray vehicles = new JsonArray();

    OrderRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
        server.route("api/store/order_list", request -> list(request, false));
        server.route("api/store/request_list", request -> list(request, true));
        server.route("api/store/set_order_status", this::setOrderStatus);
        server.route("api/store/cancel_or_reject_order", this::cancelOrRejectOrder);
        server.route("api/store/update_order", this::updateOrder);
        server.route("api/store/create_request", this::createRequest);
        addVehicle("v1", "Bike");
        addVehicle("v2", "Car");
    }

    public void addVehicle(String id, String name) {
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("_id", id);
        vehicle.addProperty("vehicle_name", name);
        vehicle.addProperty("description", "");
        vehicle.addProperty("image_url", "");
        vehicle.addProperty("map_pin_image_url", "");
        vehicle.addProperty("is_business", true);
        vehicles.add(vehicle);
    }

    /** The courier hands the order over: it is delivered (completed) now. Returns the order. */
    public JsonObject deliverOrder(String orderId) {
        JsonObject order = server.orders.get(orderId);
        if (order == null || !active(order)) {
            throw new IllegalArgumentException("no active order " + orderId);
        }
        setStatus(order, STATUS_DELIVERED);
        return order;
    }

    /** The store cancels (or, while it waits, rejects) the order, as the app's cancel does. */
    public JsonObject cancelOrder(String orderId) {
        JsonObject order = server.orders.get(orderId);
        if (order == null || !active(order)) {
            throw new IllegalArgumentException("no active order " + orderId);
        }
        setStatus(order, order.get("order_status").getAsInt() == STATUS_WAITING ? STATUS_REJECTED : STATUS_CANCELLED);
        return order;
    }

    /**
     * The push the platform sends the store's device for a new order (the extra "push_data" of the
     * edelivery.store.NEW_ORDER broadcast): the order, its customer, and how many orders wait for the store.
     */
    public String pushData(String orderId) {
        JsonObject order = server.orders.get(orderId);
        JsonObject user = order.getAsJsonObject("user_detail");
        int waiting = 0;
        for (JsonObject other : server.orders.values()) {
            if (ofStore(other, PlatformServer.text(order, "store_id")) && other.get("order_status").getAsInt() == STATUS_WAITING) {
                waiting++;
            }
        }
        JsonObject push = new JsonObject();
        push.addProperty("order_id", orderId);
        push.addProperty("unique_id", order.get("unique_id").getAsInt());
        push.addProperty("order_count", waiting);
        push.addProperty("currency", PlatformServer.text(order.getAsJsonObject("order_payment_detail"), "currency"));
        push.addProperty("total_order_price", order.getAsJsonObject("order_payment_detail").get("total").getAsDouble());
        push.add("destination_addresses", order.get("destination_addresses"));
        push.addProperty("first_name", PlatformServer.text(user, "first_name"));
        push.addProperty("last_name", PlatformServer.text(user, "last_name"));
        push.addProperty("user_image", PlatformServer.text(user, "image_url"));
        return push.toString();
    }

    private static boolean ofStore(JsonObject order, String storeId) {
        return PlatformServer.text(order, "store_id").equals(storeId);
    }

    private static boolean active(JsonObject order) {
        int status = order.get("order_status").getAsInt();
        return status == STATUS_WAITING || status == STATUS_ACCEPTED || status == STATUS_PREPARING || status == STATUS_READY;
    }

    /** Moves the order to the status, with the time the history and earnings read for it. */
    private void setStatus(JsonObject order, int status) {
        String now = CartRoutes.now();
        order.addProperty("order_status", status);
        order.addProperty("updated_at", now);
        String stamp = status == STATUS_ACCEPTED ? "store_accepted_at" : status == STATUS_PREPARING ? "start_preparing_order_at"
                : status == STATUS_READY ? "order_ready_at" : status == STATUS_DELIVERED ? "delivered_at" : "cancelled_at";
        order.addProperty(stamp, now);
        if (status == STATUS_DELIVERED) {
            order.addProperty("completed_at", now);
        }
        boolean requested = order.has("request_id");
        if (status == STATUS_READY && !requested
                && !order.getAsJsonObject("order_payment_detail").get("is_user_pick_up_order").getAsBoolean()) {
            // the platform looks for a courier for the ready order; the stand-in has none of its own
            order.addProperty("delivery_status", STATUS_NO_COURIER);
        } else if (!requested || status >= STATUS_DELIVERED) {
            order.addProperty("delivery_status", status);
        }
    }

    private interface OrderCall {
        JsonObject answer(JsonObject order);
    }

    /** The call's answer for the authorised store's order that the request names. */
    private JsonObject withOrder(Request request, OrderCall call) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        JsonObject order = server.orders.get(String.valueOf(request.get("order_id")));
        if (order == null || !ofStore(order, PlatformServer.text(store, "_id"))) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        return call.answer(order);
    }

    /** The active orders (order_list), or the orders sent to couriers (request_list), with the vehicles. */
    private JsonObject list(Request request, boolean requests) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        JsonArray found = new JsonArray();
        for (JsonObject order : server.orders.values()) {
            if (ofStore(order, PlatformServer.text(store, "_id")) && (requests ? order.has("request_id") : active(order))) {
                found.add(order);
            }
        }
        if (found.size() == 0) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        JsonObject answer = PlatformServer.success();
        answer.add("orders", found);
        answer.add("vehicles", store.has("vehicles") ? store.get("vehicles") : new JsonArray());
        answer.add("admin_vehicles", vehicles);
        answer.addProperty("store_state", store.has("store_state") ? store.get("store_state").getAsInt() : 1);
        return answer;
    }

    /** Accept a waiting order, start preparing an accepted one, mark a preparing one ready. */
    private JsonObject setOrderStatus(Request request) {
        return withOrder(request, order -> {
            int status = request.getInt("order_status", 0);
            int current = order.get("order_status").getAsInt();
            if (!(current == STATUS_WAITING && status == STATUS_ACCEPTED || current == STATUS_ACCEPTED && status == STATUS_PREPARING
                    || current == STATUS_PREPARING && status == STATUS_READY)) {
                return PlatformServer.failure(ERROR_ORDER_STATUS);
            }
            setStatus(order, status);
            JsonObject answer = PlatformServer.success();
            answer.addProperty("delivery_status", order.get("delivery_status").getAsInt());
            answer.add("order", order);
            return answer;
        });
    }

    /** Reject a waiting order, or cancel an accepted one up to ready. */
    private JsonObject cancelOrRejectOrder(Request request) {
        return withOrder(request, order -> {
            int status = request.getInt("order_status", 0);
            int current = order.get("order_status").getAsInt();
            if (!(status == STATUS_REJECTED && current == STATUS_WAITING
                    || status == STATUS_CANCELLED && current != STATUS_WAITING && active(order))) {
                return PlatformServer.failure(ERROR_ORDER_STATUS);
            }
            setStatus(order, status);
            return PlatformServer.success();
        });
    }

    /** The store's edited lines of an active order and their totals replace the order's. */
    private JsonObject updateOrder(Request request) {
        return withOrder(request, order -> {
            if (!request.json.has("order_details")) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            if (!active(order)) {
                return PlatformServer.failure(ERROR_ORDER_STATUS);
            }
            JsonObject cartDetail = order.getAsJsonObject("cart_detail");
            for (JsonElement edited : request.json.getAsJsonArray("order_details")) {
                for (JsonElement merchant : cartDetail.getAsJsonArray("order_details")) {
                    if (PlatformServer.text(merchant.getAsJsonObject(), "_id").equals(PlatformServer.text(edited.getAsJsonObject(), "_id"))) {
                        merchant.getAsJsonObject().add("items", edited.getAsJsonObject().get("items"));
                    }
                }
            }
            double price = request.json.get("total_cart_price").getAsDouble();
            cartDetail.addProperty("total_cart_price", price);
            cartDetail.addProperty("total_item_count", request.getInt("total_item_count", 0));
            cartDetail.addProperty("total_item_tax", request.json.get("total_item_tax").getAsDouble());
            JsonObject payment = order.getAsJsonObject("order_payment_detail");
            for (String key : new String[] {"order_price", "total", "profit", "earning"}) {
                payment.addProperty(key, price);
            }
            order.addProperty("total_order_price", price);
            order.addProperty("updated_at", CartRoutes.now());
            JsonObject answer = PlatformServer.success();
            answer.addProperty("message", MESSAGE_ORDER_UPDATED);
            return answer;
        });
    }

    /** Sends the order's delivery request to the couriers of the chosen vehicle. */
    private JsonObject createRequest(Request request) {
        return withOrder(request, order -> {
            JsonObject vehicle = null;
            for (JsonElement element : vehicles) {
                if (PlatformServer.text(element.getAsJsonObject(), "_id").equals(request.get("vehicle_id"))) {
                    vehicle = element.getAsJsonObject();
                }
            }
            if (vehicle == null) {
                return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
            }
            if (!active(order) || order.get("delivery_status").getAsInt() == STATUS_WAITING_FOR_COURIER) {
                return PlatformServer.failure(ERROR_ORDER_STATUS);
            }
            order.addProperty("request_id", PlatformServer.token().substring(0, 24));
            order.addProperty("vehicle_id", PlatformServer.text(vehicle, "_id"));
            order.addProperty("delivery_status", STATUS_WAITING_FOR_COURIER);
            order.addProperty("updated_at", CartRoutes.now());
            JsonObject answer = PlatformServer.success();
            answer.addProperty("delivery_status", STATUS_WAITING_FOR_COURIER);
            answer.add("vehicle_detail", vehicle);
            answer.add("order", order);
            return answer;
        });
    }
}
