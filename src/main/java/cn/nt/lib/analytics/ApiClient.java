/*
 * Builds JSON POST requests for the report server and sends them asynchronously through one shared
 * OkHttp client. buildReportRequest (through buildRequest) serializes one ReportRecord, and
 * buildBackListRequest serializes a RecordBatch. Both attach headers from
 * ReportHelper.buildHeaders and log the request with its body. enqueue wraps the caller's callback
 * in a ReportCallback that parses the reply into the given class.
 */
package cn.nt.lib.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Api调用类
 */
public class ApiClient {
    /**
     * Content type for every request body built here; the body text comes from JsonUtils.toJson.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    static {
        new Handler(Looper.getMainLooper());
    }

    public static OkHttpClient client;

    /**
     * Creates the client lazily on first use; the second null check inside the lock keeps a caller
     * that waited on the lock from building another client.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (ApiClient.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Connect, read and write each time out after 10 seconds, and a timeout
                    // reaches ReportCallback.onFailure as an IOException.
                    builder.connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS);
                    client = builder.build();
                }
            }
        }
        return client;
    }

    /**
     * True only when the connectivity service exists and reports an active network that is
     * available. Reads AppContext.context, so that must be set first.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * A null request, which buildRequest returns for an empty URL, is dropped and the callback is
     * never invoked.
     */
    public static <T extends BaseResponse> void enqueue(Request request, Class<T> clazz, ResponseCallback<T> callback) {
        if (request != null) {
            Call call = getClient().newCall(request);
            call.enqueue(new ReportCallback(callback, clazz));
        }
    }

    public static Request buildReportRequest(final ReportRecord data) {
        return buildRequest("https://mapi.report-server.example/report/index/", data, null, ReportHelper.buildHeaders());
    }

    public static Request buildBackListRequest(final RecordBatch data) {
        Headers headers = ReportHelper.buildHeaders();
        String url = "https://mapi.report-server.example/report/backList/";
        // A null batch is sent as an empty RecordBatch rather than skipped.
        String reqJsonStr = JsonUtils.toJson(data == null ? new RecordBatch() : data);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, reqJsonStr);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.method("POST", requestBody);
        if ( headers != null) {
            requestBuilder.headers(headers);
        }
        Request request = requestBuilder.build();
        Logger.log(request.toString() + "\n" + reqJsonStr);
        return request;
    }

    /**
     * Returns null for a null or empty URL. A non-null request argument is attached as the call's
     * tag under the Object.class key; otherwise no tag is set.
     */
    public static Request buildRequest(String url, final ReportRecord data, Object request, Headers headers) {
        if (url == null || "".equals(url)) {
            return null;
        }
        // A null record is serialized as a new empty ReportRecord.
        String reqJsonStr = JsonUtils.toJson(data == null ? new ReportRecord() : data);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, reqJsonStr);
        Request.Builder requestBuilder;
        if (request != null) {
            requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.method("POST", requestBody);
            requestBuilder.tag(Object.class, request);
        } else {
            requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.method("POST", requestBody);
        }
        if ( headers != null) {
            requestBuilder.headers(headers);
        }
        Request request1 = requestBuilder.build();
        Logger.log(request1.toString() + "\n" + reqJsonStr);

        return request1;
    }
}
