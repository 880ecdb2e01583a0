package cn.nt.lib.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import ta.c0_2;
import ta.e_2;
import ta.f0_2;
import ta.u_2;
import ta.x_2;
import ta.z_2;

/**
 * Api调用类
 */
public class ApiClient {
    public static final x_2 JSON_MEDIA_TYPE = x_2.b("application/json; charset=utf-8");

    static {
        new Handler(Looper.getMainLooper());
    }

    public static z_2 client;

    /**
     * One shared client for all reports, built lazily with three 10-second timeouts.
     */
    public static z_2 getClient() {
        if (client == null) {
            synchronized (ApiClient.class) {
                if (client == null) {
                    z_2.b_2 builder = new z_2.b_2();
                    builder.b(10, TimeUnit.SECONDS)
                            .d(10, TimeUnit.SECONDS)
                            .c(10, TimeUnit.SECONDS);
                    client = new z_2(builder);
                }
            }
        }
        return client;
    }

    /**
     * False when there is no active network or no ConnectivityManager. Needs the network-state
     * permission.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * A null request is silently skipped. The call runs asynchronously, and its result goes to
     * ReportCallback.
     */
    public static <T extends BaseResponse> void enqueue(c0_2 request, Class<T> clazz, ResponseCallback<T> callback) {
        if (request != null) {
            e_2 call = getClient().a(request);
            call.a(new ReportCallback(callback, clazz));
        }
    }

    public static c0_2 buildReportRequest(final ReportRecord data) {
        return buildRequest("https://mapi.report-server.example/report/index/", data, null, ReportHelper.buildHeaders());
    }

    /**
     * Posts a whole batch; a null batch sends an empty RecordBatch.
     */
    public static c0_2 buildBackListRequest(final RecordBatch data) {
        u_2 headers = ReportHelper.buildHeaders();
        String url = "https://mapi.report-server.example/report/backList/";
        String reqJsonStr = JsonUtils.toJson(data == null ? new RecordBatch() : data);
        f0_2 requestBody = f0_2.c(JSON_MEDIA_TYPE, reqJsonStr);
        c0_2.a_2 requestBuilder = new c0_2.a_2();
        requestBuilder.f(url);
        requestBuilder.d("POST", requestBody);
        if ( headers != null) {
            requestBuilder.c(headers);
        }
        c0_2 request = requestBuilder.a();
        Logger.log(request.toString() + "\n" + reqJsonStr);
        return request;
    }

    /**
     * A null or empty url returns null, which enqueue then ignores.
     */
    public static c0_2 buildRequest(String url, final ReportRecord data, Object request, u_2 headers) {
        if (url == null || "".equals(url)) {
            return null;
        }
        String reqJsonStr = JsonUtils.toJson(data == null ? new ReportRecord() : data);
        f0_2 requestBody = f0_2.c(JSON_MEDIA_TYPE, reqJsonStr);
        c0_2.a_2 requestBuilder;
        if (request != null) {
            requestBuilder = new c0_2.a_2();
            requestBuilder.f(url);
            requestBuilder.d("POST", requestBody);
            requestBuilder.e(Object.class, request);
        } else {
            requestBuilder = new c0_2.a_2();
            requestBuilder.f(url);
            requestBuilder.d("POST", requestBody);
        }
        if ( headers != null) {
            requestBuilder.c(headers);
        }
        c0_2 request1 = requestBuilder.a();
        Logger.log(request1.toString() + "\n" + reqJsonStr);

        return request1;
    }
}
