package cn.nt.lib.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Passes an HTTP result to an optional ResponseCallback, which may be null, and stores a ztid from
 * the server.
 */
public final class ReportCallback implements Callback {
    public final ResponseCallback callback;
    public final Class clazz;

    public ReportCallback(ResponseCallback callback, Class clazz) {
        this.callback = callback;
        this.clazz = clazz;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Logger.log("send message succeed:" + e.getMessage());
        try {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        Logger.log("send message succeed:" + response);
        try {
            // A non-success status, or no body, goes to onFail; an empty body gives onSuccess(null).
            if (response.body() != null && response.isSuccessful()) {
                String responseContent = response.body().string();
                // 响应中可能含有访问凭证，不记录内容
                Logger.log("send message succeed");

                ReportResponse reportResponse = JsonUtils.fromJson(responseContent, ReportResponse.class);
                // A server ztid is stored only if none is stored yet and it parses to a positive
                // int. A non-numeric value throws, is caught below, and onSuccess is skipped. An
                // empty body parses to null and stores nothing.
                if (TextUtils.isEmpty(AppPrefs.getInstance().getZtid())
                        && reportResponse != null
                        && reportResponse.getData() != null
                        && reportResponse.getData().getZtid() != null
                        && Integer.parseInt(reportResponse.getData().getZtid()) > 0) {
                    Logger.log("保存ztid： " + reportResponse.getData().getZtid());
                    Logger.log("网络请求存储ztid ： " + reportResponse.getData().getZtid());
                    AppPrefs.getInstance().editor.putString("nt_device_ztid", reportResponse.getData().getZtid());
                    AppPrefs.getInstance().editor.commit();
                    NtDeviceIdFileUtils.writeDeviceId2File(AppContext.context, reportResponse.getData().getZtid());
                }

                // The same body is parsed again as clazz; the callback receives null if that parse
                // fails.
                BaseResponse result = (BaseResponse) JsonUtils.fromJson(responseContent, clazz);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            } else if (callback != null) {
                callback.onFail(String.valueOf(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
