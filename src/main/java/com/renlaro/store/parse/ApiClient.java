package com.renlaro.store.parse;

import android.content.Context;

import com.renlaro.store.R;
import com.renlaro.store.utils.AppUtils;
import com.google.gson.Gson;

import d.ab;
import d.v;
import d.w;
import d.x;

import f.m;
import f.a.a.a_2;
import f.a.b.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ApiClient {
    private static Gson gson;
    private static v textMediaType = v.a("text/plain");
    private static v imageMediaType = v.a("image/*");
    private static m retrofit = null;

    public static ab textBody(Object data) {
        // String.valueOf turns a null argument into the four-character text "null" rather than
        // failing.
        return ab.a(textMediaType, String.valueOf(data));
    }

    public static ab jsonBody(JSONObject data) {
        // The JSON text goes out under the text/plain type, not a JSON media type.
        String value = data.toString();
        return ab.a(textMediaType, value);
    }

    // The uploaded file is sent under the app's name as its file name
    public static w.b_2 imagePart(Context context, String path, String key) {
        try {
            File fileData = new File(path);
            ab fileBody = ab.a(imageMediaType, fileData);
            return w.b_2.a(key, context.getResources().getString(R.string.app_name), fileBody);
        } catch (NullPointerException npe) {
            AppUtils.logException("ApiClient", npe);
        }
        return null;
    }

    public static m getRetrofit() {
        // Built on first call and reused afterwards, so the base URL and timeouts are fixed here.
        if (retrofit == null) {
            x client = new x().z().a(30, TimeUnit.SECONDS).b(20, TimeUnit.SECONDS).c(20, TimeUnit.SECONDS).a();
            retrofit = new m.a_2().a(client).a(c_2.a()).a(a_2.a()).a("https://admin.shop.example/").a();
        }
        return retrofit;
    }

    public static w.b_2[] createImageParts(ArrayList<String> urls) {
        // One part per path, in list order; an empty list yields an empty array.
        w.b_2[] parts = new w.b_2[urls.size()];
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            File file = new File(url);
            ab requestFile = ab.a(v.a("multipart/form-data"), file);
            // Every part shares the key image_url and keeps the file's own name, unlike imagePart.
            parts[i] = w.b_2.a("image_url", file.getName(), requestFile);
        }
        return parts;
    }

    public static ab gsonBody(Object object) {
        // Created lazily and shared with toJson.
        if(gson ==null)
            gson = new Gson();
        return ab.a(textMediaType, gson.toJson(object));
    }

    public static String toJson(Object object) {
        if(gson ==null)
            gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * Builds a fresh instance on every call and registers only a_2, not c_2.
     */
    public m createRetrofit(String endpoint) {
        x client = new x().z()
                .a(30, TimeUnit.SECONDS).b(20, TimeUnit.SECONDS)
                .c(20, TimeUnit.SECONDS)
                .a();
        return new m.a_2().a(client)
                .a(a_2.a())
                .a(endpoint)
                .a();
    }
}
