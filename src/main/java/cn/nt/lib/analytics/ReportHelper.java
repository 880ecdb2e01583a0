/*
 * Supplies what each report needs: signed request headers, app and device descriptors, and a fully
 * populated ReportRecord read from AppPrefs. buildHeaders signs requests with md5, and
 * createRecord encodes hardware identifiers through ValueCodec before they leave the device.
 */
package cn.nt.lib.analytics;

import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;

import okhttp3.Headers;

/**
 * 上报帮助类
 */
public class ReportHelper {

    public static boolean debugEnabled = false;

    /**
     * Stores the flag and returns the value just stored.
     */
    public static boolean setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        return debugEnabled;
    }

    /**
     * Returns the package's versionName, or an empty string if the lookup throws.
     */
    public static String getAppVersion() {
        String appVersion = "";
        try {
            appVersion = AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    /**
     * Headers are appid, timeStamp in whole seconds, and token, which is md5 of app id + stored
     * app key + seconds. For example, app id A, key K and 1700000000 seconds give md5 of
     * "AK1700000000". The clock is read separately for the header and for the token.
     */
    public static Headers buildHeaders() {
        Headers.Builder headerBuild = new Headers.Builder();
        headerBuild.add("appid", AppPrefs.getInstance().getAppId());
        long timestamp = System.currentTimeMillis() / 1000;
        headerBuild.add("timeStamp", "" + timestamp);

        String tokenStr = AppPrefs.getInstance().getAppId() + AppPrefs.getInstance().preferences.getString("NT_ANALYTICS_APPKEY", "") + System.currentTimeMillis() / 1000;
        String token = md5(tokenStr);

        headerBuild.add("token", token);
        return headerBuild.build();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null for null input or
     * when hashing throws.
     */
    public static String md5(String plainText) {
        if (plainText == null) {
            return null;
        }
        String resultString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("UTF-8"));
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so negatives are shifted into 0..255, and values below 16
                // get a leading zero. For example, byte -1 becomes 255 and then "ff", and byte 10
                // becomes "0a".
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            resultString = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * Times are stored as decimal strings exactly as passed; SessionManager passes seconds. A
     * missing device id, model or user id becomes an empty string.
     */
    public static ReportRecord createRecord(String cmd, long timeStart, long timeStop) {
        ReportRecord record = new ReportRecord();
        record.setAppId(AppPrefs.getInstance().getAppId());
        record.setPlatform("android");

        String deviceId = AppPrefs.getInstance().getDeviceId();
        // One device id fills both deviceId and uniqueId.
        record.setDeviceId(TextUtils.isEmpty(deviceId) ? "" : deviceId);
        record.setUniqueId(TextUtils.isEmpty(deviceId) ? "" : deviceId);
        record.setChannel(AppPrefs.getInstance().getChannel());
        String model = getDeviceModel();
        record.setDeviceModel(TextUtils.isEmpty(model) ? "" : model);
        record.setAppVersion(getAppVersion());
        record.setOsVersion(Build.VERSION.RELEASE);
        record.setCmd(cmd);
        String userName = AppPrefs.getInstance().preferences.getString("NT_ANALYTICS_USER_ID", "");
        record.setUserId(TextUtils.isEmpty(userName) ? "" : userName);
        record.setStartTime("" + timeStart);
        record.setEndTime("" + timeStop);
        record.setSdkVersion("123");

        // IMEI, Android ID and OAID are each sent encoded with ValueCodec when stored, and as an
        // empty string otherwise.
        if (TextUtils.isEmpty(AppPrefs.getInstance().getImei())) {
            record.setImei("");
        }  else {
            record.setImei(ValueCodec.encode(AppPrefs.getInstance().getImei()));
        }

        if (TextUtils.isEmpty(AppPrefs.getInstance().getAndroidId())) {
            record.setAndroidId("");
        }else {
            record.setAndroidId(ValueCodec.encode(AppPrefs.getInstance().getAndroidId()));
        }

        if (TextUtils.isEmpty(AppPrefs.getInstance().getOaid())) {
            record.setOaid("");
        } else {
            record.setOaid(ValueCodec.encode(AppPrefs.getInstance().getOaid()));
        }

        record.setUserAgent(AppPrefs.getInstance().getUserAgent());
        record.setSource(AppPrefs.getInstance().getSource());

        // Each record made here carries reportFlag 1 and the stored ztid, which stays empty until
        // one is stored.
        record.setReportFlag(1);
        record.setZtid(AppPrefs.getInstance().getZtid());
        return record;
    }
}
