// Part of the stand-in for the delivery platform's server (see PlatformServer).
package com.renlaro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlaro.server.PlatformServer.Request;

import java.security.SecureRandom;

/** The platform server stand-in's sign-in calls: login, forgotten password, OTP, new password. */
class AuthRoutes {

    private final PlatformServer server;
    private final SecureRandom random = new SecureRandom();

    AuthRoutes(PlatformServer server) {
        this.server = server;
    }

    void register() {
        server.route("api/store/login", this::login);
        server.route("api/store/forgot_password", this::forgotPassword);
        server.route("api/store/verify_otp", this::verifyOtp);
        server.route("api/store/new_password", this::newPassword);
        server.route("api/country_list", request -> list("countries", server.countries, null, null));
        server.route("api/city_list", request -> list("cities", server.cities, "country_id", request.get("country_id")));
        server.route("api/delivery_list", request -> list("deliveries", server.deliveries, null, null));
        server.route("api/store/otp_verification", this::otpVerification);
        server.route("api/store/register", this::registerStore);
    }

    private JsonObject login(Request request) {
        JsonObject store;
        if ("social".equals(request.get("login_by"))) {
            store = server.storeBySocialId(request.get("social_id"));
        } else {
            store = request.has("email") ? server.storeByLogin(request.get("email")) : null;
            if (store != null && !server.passwords.get(PlatformServer.text(store, "_id")).equals(request.get("password"))) {
                return PlatformServer.failure(PlatformServer.ERROR_WRONG_PASSWORD);
            }
        }
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_REGISTERED);
        }
        store.addProperty("server_token", PlatformServer.token());
        store.addProperty("device_token", request.get("device_token"));
        return storeAnswer(store);
    }

    /** The answer that hands a store to the app after a login or a registration. */
    JsonObject storeAnswer(JsonObject store) {
        JsonObject answer = PlatformServer.success();
        answer.addProperty("message", 1);
        answer.addProperty("currency", currencyOf(store));
        answer.add("store", store);
        answer.addProperty("minimum_phone_number_length", 8);
        answer.addProperty("maximum_phone_number_length", 12);
        return answer;
    }

    private String currencyOf(JsonObject store) {
        for (int i = 0; i < server.countries.size(); i++) {
            JsonObject country = server.countries.get(i).getAsJsonObject();
            if (PlatformServer.text(country, "_id").equals(PlatformServer.text(store, "country_id"))
                    || PlatformServer.text(country, "code").equals(PlatformServer.text(store, "country_phone_code"))) {
                return PlatformServer.text(country, "currency_sign");
            }
        }
        return "$";
    }

    private static JsonObject list(String key, JsonArray all, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement element : all) {
            if (field == null || PlatformServer.text(element.getAsJsonObject(), field).equals(value)) {
                found.add(element);
            }
        }
        JsonObject answer = PlatformServer.success();
        answer.add(key, found);
        return answer;
    }

    private String newOtp() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** The codes a new store must type back: the one sent by SMS to its phone, the one sent by email. */
    private JsonObject otpVerification(Request request) {
        if (server.storeByLogin(request.get("email")) != null || server.storeByPhone(request.get("phone")) != null) {
            return PlatformServer.failure(PlatformServer.ERROR_ALREADY_REGISTERED);
        }
        JsonObject answer = PlatformServer.success();
        if (server.verifyPhone) {
            String otp = newOtp();
            server.otps.put(request.get("phone"), otp);
            answer.addProperty("otp_for_sms", otp);
        }
        if (server.verifyEmail) {
            answer.addProperty("otp_for_email", newOtp());
        }
        return answer;
    }

    private JsonObject registerStore(Request request) {
        if (!request.has("name") || !request.has("phone") || !request.has("email")) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_FOUND);
        }
        if (server.storeByLogin(request.get("email")) != null || server.storeByPhone(request.get("phone")) != null) {
            return PlatformServer.failure(PlatformServer.ERROR_ALREADY_REGISTERED);
        }
        JsonObject store = server.newStore(request.get("name"), request.get("email"), request.get("phone"),
                request.get("country_phone_code"), request.get("password"));
        for (String key : new String[] {"country_id", "city_id", "store_delivery_id", "login_by", "image_url"}) {
            store.addProperty(key, request.has(key) ? request.get(key) : "");
        }
        if (request.has("social_id")) {
            store.getAsJsonArray("social_ids").add(request.get("social_id"));
        }
        return storeAnswer(store);
    }

    /** Sends a new OTP to the phone's store (the SMS is read back with otpFor). */
    private JsonObject forgotPassword(Request request) {
        if (!request.has("phone") || server.storeByPhone(request.get("phone")) == null) {
            return PlatformServer.failure(PlatformServer.ERROR_NOT_REGISTERED);
        }
        server.otps.put(request.get("phone"), newOtp());
        return PlatformServer.success();
    }

    private JsonObject verifyOtp(Request request) {
        String otp = server.otps.get(request.get("phone"));
        JsonObject store = server.storeByPhone(String.valueOf(request.get("phone")));
        if (otp == null || store == null || !otp.equals(request.get("otp"))) {
            return PlatformServer.failure(PlatformServer.ERROR_WRONG_OTP);
        }
        server.otps.remove(request.get("phone"));
        JsonObject answer = PlatformServer.success();
        answer.addProperty("id", PlatformServer.text(store, "_id"));
        answer.addProperty("server_token", PlatformServer.text(store, "server_token"));
        return answer;
    }

    private JsonObject newPassword(Request request) {
        JsonObject store = server.authorised(request);
        if (store == null) {
            return PlatformServer.failure(PlatformServer.ERROR_INVALID_TOKEN);
        }
        server.passwords.put(PlatformServer.text(store, "_id"), request.get("password"));
        return PlatformServer.success();
    }
}
