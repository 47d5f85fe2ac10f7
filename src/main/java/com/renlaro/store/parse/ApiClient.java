/*
 * Builds request bodies, multipart file parts and Retrofit instances for outgoing calls. Plain
 * values, JSON objects and Gson-serialized objects all go out as text/plain bodies. getRetrofit
 * keeps one shared instance for the main API, made on first use, while createRetrofit makes a new
 * one on each call. Both use the same timeouts and the main-thread callback executor.
 */
package com.renlaro.store.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renlaro.store.R;
import com.renlaro.store.utils.AppUtils;
import com.google.gson.Gson;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ApiClient {
    /**
     * Created on first use by gsonBody or toJson and then shared by both.
     */
    private static Gson gson;
    private static MediaType textMediaType = MediaType.parse("text/plain");
    private static MediaType imageMediaType = MediaType.parse("image/*");
    private static Retrofit retrofit = null;
    // Answers are handed to the main thread, where the screens use them, on any host.
    private static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    public static RequestBody textBody(Object data) {
        // String.valueOf turns a null argument into the text "null" and 5 into "5".
        return RequestBody.create(textMediaType, String.valueOf(data));
    }

    public static RequestBody jsonBody(JSONObject data) {
        String value = data.toString();
        // The JSON text is labelled text/plain, not application/json.
        return RequestBody.create(textMediaType, value);
    }

    // The uploaded file is sent under the app's name as its file name
    public static MultipartBody.Part imagePart(Context context, String path, String key) {
        try {
            File fileData = new File(path);
            RequestBody fileBody = RequestBody.create(imageMediaType, fileData);
            return MultipartBody.Part.createFormData(key, context.getResources().getString(R.string.app_name), fileBody);
        } catch (NullPointerException npe) {
            AppUtils.logError("ApiClient", npe);
        }
        return null;
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).build();
            // The base URL comes from the renlaro.api.url system property when it is set. The
            // scalars converter is added first, so String bodies and responses are handled as raw
            // text before Gson is tried.
            retrofit = new Retrofit.Builder().client(client).callbackExecutor(MAIN_THREAD).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).baseUrl(System.getProperty("renlaro.api.url", "https://admin.shop.example/")).build();
        }
        return retrofit;
    }

    public static MultipartBody.Part[] createImageParts(ArrayList<String> paths) {
        // Holds one part per path, in list order; an empty list gives an empty array.
        MultipartBody.Part[] parts = new MultipartBody.Part[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Every part shares the form key image_url and keeps its file's own name, so /a/b.jpg
            // is sent as b.jpg.
            parts[i] = MultipartBody.Part.createFormData("image_url", file.getName(), requestFile);
        }
        return parts;
    }

    public static RequestBody gsonBody(Object object) {
        if(gson ==null)
            gson = new Gson();
        return RequestBody.create(textMediaType, gson.toJson(object));
    }

    public static String toJson(Object object) {
        if(gson ==null)
            gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * Builds a fresh instance on every call and registers only the Gson converter, not the scalars one.
     */
    public Retrofit createRetrofit(String endpoint) {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder().client(client).callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("renlaro.geocode.url", endpoint))
                .build();
    }

    public static String booleanToString(boolean value) {
        // Gives "true" or "false".
        return String.valueOf(value);
    }
}
