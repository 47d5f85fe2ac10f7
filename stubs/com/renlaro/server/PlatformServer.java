// Stand-in for the delivery platform's server, which cannot be had here: see the class comment.
package com.renlaro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the delivery platform's server, which can't be had here: a plain HTTP server on
 * 127.0.0.1 and a free port, keeping its state in memory and answering the paths that
 * parse/ApiInterface declares, each answer computed from that state and the request. Tests and the
 * start run it in-process and point the app at it through the "renlaro.api.url" property.
 */
public class PlatformServer {

    /** Error codes the server answers with; the app shows the string error_code_N. */
    public static final int ERROR_NOT_REGISTERED = 601;
    public static final int ERROR_WRONG_PASSWORD = 602;
    public static final int ERROR_ALREADY_REGISTERED = 603;
    public static final int ERROR_WRONG_OTP = 604;
    public static final int ERROR_INVALID_TOKEN = 605;
    public static final int ERROR_NOT_FOUND = 606;
    public static final int ERROR_INVALID_DOCUMENT = 607;
    public static final int ERROR_PROMO_CODE_USED = 611;
    public static final int ERROR_PROMO_CODE_NOT_VALID = 612;
    public static final int ERROR_INVALID_AMOUNT = 621;
    public static final int ERROR_WALLET_TOO_LOW = 622;

    private final HttpServer http;
    private final Map<String, Function<Request, JsonObject>> routes = new HashMap<>();
    /** Registered stores by id; each holds its store record, its password and its OTP. */
    public final Map<String, JsonObject> stores = new LinkedHashMap<>();
    public final Map<String, String> passwords = new HashMap<>();
    /** Uploaded images by the URL handed back for them. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final JsonArray countries = new JsonArray();
    final JsonArray cities = new JsonArray();
    final JsonArray deliveries = new JsonArray();
    /** Whether a new store proves its phone (by SMS) and its email with an OTP. */
    public boolean verifyPhone = true;
    public boolean verifyEmail = false;
    private int nextUniqueId = 1;
    /** Every order placed with any store, by id, in the shape the app's Order model reads. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    public final CatalogRoutes catalogRoutes = new CatalogRoutes(this);
    public final CartRoutes cartRoutes = new CartRoutes(this);
    public final OrderRoutes orderRoutes = new OrderRoutes(this);
    public final ReportRoutes reportRoutes = new ReportRoutes(this);
    public final StoreRoutes storeRoutes = new StoreRoutes(this);
    public final PromoRoutes promoRoutes = new PromoRoutes(this);
    public final WalletRoutes walletRoutes = new WalletRoutes(this);

    private PlatformServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        new AuthRoutes(this).register();
        catalogRoutes.register();
        cartRoutes.register();
        orderRoutes.register();
        reportRoutes.register();
        storeRoutes.register();
        promoRoutes.register();
        walletRoutes.register();
    }

    /** Starts a server with the platform's countries, cities and delivery types. */
    public static PlatformServer start() throws IOException {
        PlatformServer server = new PlatformServer();
        server.addCountry("c1", "United States", "+1", "USD", "$");
        server.addCountry("c2", "Spain", "+34", "EUR", "€");
        server.addCity("ct1", "c1", "Springfield");
        server.addCity("ct2", "c1", "Riverside");
        server.addCity("ct3", "c2", "Valencia");
        server.addDelivery("d1", "Food");
        server.addDelivery("d2", "Grocery");
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    void route(String path, Function<Request, JsonObject> handler) {
        routes.put("/" + path, handler);
    }

    public void addCountry(String id, String name, String phoneCode, String currencyCode, String sign) {
        JsonObject country = new JsonObject();
        country.addProperty("_id", id);
        country.addProperty("name", name);
        country.addProperty("code", phoneCode);
        country.addProperty("currency_code", currencyCode);
        country.addProperty("currency_sign", sign);
        countries.add(country);
    }

    public void addCity(String id, String countryId, String name) {
        JsonObject city = new JsonObject();
        city.addProperty("_id", id);
        city.addProperty("country_id", countryId);
        city.addProperty("name", name);
        cities.add(city);
    }

    public void addDelivery(String id, String name) {
        JsonObject delivery = new JsonObject();
        delivery.addProperty("_id", id);
        delivery.addProperty("name", name);
        delivery.addProperty("image_url", "");
        deliveries.add(delivery);
    }

    /** Keeps the request's image part (image_url) and gives its URL, or null when it has none. */
    String keepImage(Request request) {
        byte[] bytes = request.files.get("image_url");
        if (bytes == null) {
            return null;
        }
        String url = url() + "images/" + token() + ".jpg";
        images.put(url, bytes);
        return url;
    }

    /** The OTP last sent to this phone, as the SMS would carry it. */
    public String otpFor(String phone) {
        return otps.get(phone);
    }

    // Stores

    public JsonObject newStore(String name, String email, String phone, String countryPhoneCode, String password) {
        JsonObject store = new JsonObject();
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        store.addProperty("_id", id);
        store.addProperty("unique_id", nextUniqueId++);
        store.addProperty("name", name);
        store.addProperty("email", email);
        store.addProperty("phone", phone);
        store.addProperty("country_phone_code", countryPhoneCode);
        store.addProperty("server_token", token());
        store.addProperty("referral_code", "R" + id.substring(0, 6).toUpperCase());
        store.add("social_ids", new JsonArray());
        store.addProperty("is_approved", true);
        store.addProperty("is_store_edit_item", true);
        store.addProperty("is_store_add_promocode", true);
        store.addProperty("is_store_create_order", true);
        store.addProperty("wallet", 0.0);
        store.addProperty("wallet_currency_code", walletRoutes.currencyCode(store));
        stores.put(id, store);
        passwords.put(id, password);
        return store;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    JsonObject storeByLogin(String login) {
        for (JsonObject store : stores.values()) {
            if (login.equalsIgnoreCase(text(store, "email")) || login.equals(text(store, "phone"))) {
                return store;
            }
        }
        return null;
    }

    JsonObject storeByPhone(String phone) {
        for (JsonObject store : stores.values()) {
            if (phone.equals(text(store, "phone"))) {
                return store;
            }
        }
        return null;
    }

    JsonObject storeBySocialId(String socialId) {
        for (JsonObject store : stores.values()) {
            for (JsonElement id : store.getAsJsonArray("social_ids")) {
                if (id.getAsString().equals(socialId)) {
                    return store;
                }
            }
        }
        return null;
    }

    /** The store that the request names by store_id (or id) and its server_token, or null. */
    JsonObject authorised(Request request) {
        String id = request.has("store_id") ? request.get("store_id") : request.get("id");
        JsonObject store = id == null ? null : stores.get(id);
        if (store == null || !text(store, "server_token").equals(request.get("server_token"))) {
            return null;
        }
        return store;
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // Answers

    static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    static JsonObject failure(int errorCode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error_code", errorCode);
        return answer;
    }

    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            Function<Request, JsonObject> handler = routes.get(path);
            byte[] image = images.get(url() + path.substring(1));
            if (image != null) {
                type = "image/jpeg";
                answer = image;
            } else if (handler == null) {
                status = 404;
                answer = "{}".getBytes(StandardCharsets.UTF_8);
            } else {
                Request request = new Request(exchange);
                synchronized (this) {
                    answer = handler.apply(request).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = ("{\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A request's fields, from its JSON body, its multipart form or its query. */
    static class Request {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject json = new JsonObject();

        Request(HttpExchange exchange) throws IOException {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] parts = pair.split("=", 2);
                    fields.put(URLDecoder.decode(parts[0], "UTF-8"),
                            parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
                }
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                readMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) {
                    json = parsed.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        JsonElement value = entry.getValue();
                        fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
            }
        }

        private void readMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                int nameAt = headers.indexOf("name=\"");
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    files.put(name, bytes);
                } else {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        boolean has(String key) {
            return fields.containsKey(key) && !fields.get(key).isEmpty();
        }

        String get(String key) {
            return fields.get(key);
        }

        int getInt(String key, int fallback) {
            return has(key) ? (int) Double.parseDouble(get(key)) : fallback;
        }
    }
}
