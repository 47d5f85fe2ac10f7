// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlaro.server.PlatformServer.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform server stand-in's calls for history, earnings and reviews. They read the
 * store's orders in server.orders: an order's day is the day of its created_at (UTC, as the app
 * groups it). The history holds the delivered, cancelled and rejected orders; a day's earnings are
 * summed over its delivered orders; the reviews are those customers left on delivered orders.
 */
public class ReportRoutes {

    private final PlatformServer server;
    /** Every review customers left, newest last, each with the store_id and order it rates. */
    private final List<JsonObject> reviews = new ArrayList<>();

    ReportRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
        server.route("api/store/history", this::history);
        server.route("api/store/history_detail", this::historyDetail);
        server.route("api/store/daily_earning", this::dailyEarning);
        server.route("api/store/review_list", this::reviewList);
    }

    /**
     * A customer rating the store on a delivered order, as the customer's app does: a rating of 1 to
     * 5 stars and a comment (may be empty). Returns the review.
     */
    public JsonObject addReview(String orderId, int rating, String comment) {
        JsonObject order = server.orders.get(orderId);
        if (order == null || !delivered(order) || rating < 1 || rating > 5) {
            throw new IllegalArgumentException("no delivered order " + orderId + " to rate " + rating);
        }
        for (JsonObject review : reviews) {
            if (PlatformServer.text(review, "order_id").equals(orderId)) {
                throw new IllegalArgumentException("order " + orderId + " is already rated");
            }
        }
        JsonObject user = order.getAsJsonObject("user_detail");
        JsonObject reviewer = new JsonObject();
        for (String key : new String[] {"_id", "first_name", "last_name", "image_url"}) {
            reviewer.addProperty(key, PlatformServer.text(user, key));
        }
        JsonObject review = new JsonObject();
        review.addProperty("_id", PlatformServer.token().substring(0, 24));
        review.addProperty("store_id", PlatformServer.text(order, "store_id"));
        review.addProperty("order_id", orderId);
        review.addProperty("order_unique_id", PlatformServer.text(order, "unique_id"));
        review.addProperty("user_rating_to_store", rating);
        review.addProperty("user_review_to_store", comment);
        review.addProperty("created_at", CartRoutes.now());
        review.add("user_detail", reviewer);
        review.add("id_of_users_like_store_comment", new JsonArray());
        review.add("id_of_users_dislike_store_comment", new JsonArray());
        reviews.add(review);
        return review;
    }

    private boolean delivered(JsonObject order) {
        return order.get("order_status").getAsInt() == OrderRoutes.STATUS_DELIVERED;
    }

    private boolean inHistory(JsonObject order) {
        int status = order.get("order_status").getAsInt();
        return status == OrderRoutes.STATUS_DELIVERED || status == OrderRoutes.STATUS_CANCELLED
                || status == OrderRoutes.STATUS_REJECTED;
    }

    /** The store's orders whose day lies from start to end (yyyy-MM-dd, either may be empty: open). */
    private List<JsonObject> orders(JsonObject store, String start, String end) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : server.orders.values()) {
            String day = PlatformServer.text(order, "created_at").substring(0, 10);
            if (PlatformServer.text(order, "store_id").equals(PlatformServer.text(store, "_id"))
                    && (start == null || start.isEmpty() || day.compareTo(start) >= 0)
                    && (end == null || end.isEmpty() || day.compareTo(end) <= 0)) {
                found.add(order);
            }
        }
        return found;
    }

    // History

    private JsonObject history(Request request) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        JsonArray list = new JsonArray();
        for (JsonObject order : orders(store, request.get("start_date"), request.get("end_date"))) {
            if (inHistory(order)) {
                JsonObject row = new JsonObject();
                row.addProperty("_id", PlatformServer.text(order, "_id"));
                row.addProperty("unique_id", order.get("unique_id").getAsInt());
                row.addProperty("total", order.getAsJsonObject("order_payment_detail").get("total").getAsDouble());
                row.addProperty("date", PlatformServer.text(order, "created_at"));
                list.add(row);
            }
        }
        JsonObject answer = PlatformServer.success();
        answer.add("order_list", list);
        return answer;
    }

    private JsonObject historyDetail(Request request) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        JsonObject order = server.orders.get(String.valueOf(request.get("order_id")));
        if (order == null || !inHistory(order)
                || !PlatformServer.text(order, "store_id").equals(PlatformServer.text(store, "_id"))) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        JsonObject answer = PlatformServer.success();
        answer.add("order_list", order);
        answer.add("user_detail", order.get("user_detail"));
        answer.addProperty("payment_gateway_name",
                order.getAsJsonObject("order_payment_detail").get("is_payment_mode_cash").getAsBoolean() ? "Cash" : "Card");
        return answer;
    }

    // Earnings

    private JsonObject dailyEarning(Request request) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        String day = request.get("start_date");
        if (day == null || !day.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        JsonArray payments = new JsonArray();
        double total = 0, price = 0;
        int received = 0, accepted = 0, rejected = 0, cancelled = 0, completed = 0;
        for (JsonObject order : orders(store, day, day)) {
            int status = order.get("order_status").getAsInt();
            received++;
            if (status == OrderRoutes.STATUS_REJECTED) {
                rejected++;
            } else if (status == OrderRoutes.STATUS_CANCELLED) {
                cancelled++;
            }
            if (order.has("store_accepted_at") || delivered(order)) {
                accepted++;
            }
            if (delivered(order)) {
                completed++;
                JsonObject payment = order.getAsJsonObject("order_payment_detail");
                payments.add(payment);
                total += payment.get("total").getAsDouble();
                price += payment.get("order_price").getAsDouble();
            }
        }
        JsonObject orderTotal = new JsonObject();
        orderTotal.addProperty("total", total);
        orderTotal.addProperty("price", price);
        JsonObject analytic = new JsonObject();
        analytic.addProperty("received", received);
        analytic.addProperty("accepted", accepted);
        analytic.addProperty("rejected", rejected);
        analytic.addProperty("cancelled", cancelled);
        analytic.addProperty("completed", completed);
        JsonObject answer = PlatformServer.success();
        answer.addProperty("currency", new AuthRoutes(server).storeAnswer(store).get("currency").getAsString());
        answer.add("order_total", orderTotal);
        answer.add("store_analytic_daily", analytic);
        answer.add("order_payments", payments);
        return answer;
    }

    // Reviews

    private JsonObject reviewList(Request request) {
        JsonObject store = server.stores.get(String.valueOf(request.get("store_id")));
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        JsonArray list = new JsonArray();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            if (PlatformServer.text(reviews.get(i), "store_id").equals(PlatformServer.text(store, "_id"))) {
                list.add(reviews.get(i));
            }
        }
        JsonObject answer = PlatformServer.success();
        answer.add("store_review_list", list);
        return answer;
    }
}
