/*
 * Gson wrappers used for request bodies and for the cached record batches; both directions catch
 * Gson errors and return an empty string or null instead.
 */
package cn.nt.lib.analytics;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Objects;

/**
 * Json帮助类
 */
public class JsonUtils {

    public static <T> String toJson(T object) {
        // A null argument throws NullPointerException here. serializeNulls writes null fields as
        // JSON null, and a failed serialization returns an empty string.
        Objects.requireNonNull(object);

        String result = "";
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        Gson gson = builder.create();
        try {
            result = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        T result = null;
        // Null or empty input, or JSON that fails to parse, yields null.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().create();
            try {
                result = gson.fromJson(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
