/*
 * Tracks the app's switches between foreground and background to report app opens and usage time.
 * init stores device identifiers in AppPrefs and registers lifecycle callbacks on the Application.
 * handleStart and handleBack each build or update currentRecord, then either send it through
 * ApiClient or append it to a JSON batch cached in AppPrefs. sendRecords drains that cache first,
 * refilling fields that were missing when records were saved. loadCachedRecords drops cached
 * entries older than its day cut-off.
 */
package cn.nt.lib.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.nt.lib.analytics.device.DeviceIdHelper;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会话管理器，跟踪应用的前后台切换以及生命周期，从而统计应用启动次数，应用使用时长
 */
public class SessionManager {

    public static SessionManager instance;

    public boolean initialized = false;
    public boolean registered = false;    // 是否注册过生命周期Hook
    public Activity currentActivity = null;
    public int activityCount = 0;
    /**
     * Set true by handleBack and false by handleStart; it starts true.
     */
    public boolean isBackground = true;

    public RecordReporter reporter;     // 上报接口
    public boolean reportEnabled = true;
    /**
     * handleBack reuses this record for the back report when it already has an app id, so the back
     * report keeps the fields captured at open.
     */
    public ReportRecord currentRecord;   // 当前的上报记录

    /**
     * 当前App会话开始时间
     */
    public long sessionStartTime = 0;
    /**
     * 上次应用退到后台时间
     */
    public long lastBackTime = 0;

    /**
     * 单例Getter
     * @return SessionManager实例
     */
    public static SessionManager getInstance() {
        // The second null check inside the lock keeps a caller that waited on the lock from
        // creating another instance.
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lifecycle registration needs an Application; init checks this before calling
     * registerLifecycle.
     */
    public final boolean isApplicationContext() {
        return (AppContext.context instanceof Application);
    }

    public final void registerLifecycle() {
        // The registered flag keeps repeated calls from adding a second callback, and the cast
        // relies on isApplicationContext having been checked.
        if (!registered) {
            ((Application)AppContext.context).registerActivityLifecycleCallbacks(new LifecycleCallbacks(this));
            registered = true;
        }
    }

    /**
     * 初始化
     */
    public void init() {

        // 获取设备唯一标识
        String deviceId = AppPrefs.getInstance().getDeviceId();
        // Device id fallback order is: stored value, then DeviceIdHelper, then a generated
        // "unknown-<manufacturer-model>-<millis>" string. Whichever wins is written back, so later
        // runs reuse it.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdHelper.getDeviceId(AppContext.context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = String.format("unknown-%s-%s", ReportHelper.getDeviceModel(), System.currentTimeMillis());
        }
        AppPrefs.getInstance().editor.putString("NT_ANALYTICS_DEVICE_ID", deviceId);
        AppPrefs.getInstance().editor.commit();

        String oaid = AppPrefs.getInstance().getOaid();
        int reportType = AppPrefs.getInstance().getReportType();
        // OAID lookup starts only when none is stored, the report type is non-zero and
        // AppContext.enabled is set. DeviceIdCallback receives the result, and an InitTimer built
        // with 5000 and 5000 is started alongside.
        if (TextUtils.isEmpty(oaid) && reportType != 0 && AppContext.enabled) {
            // 初始化OAID
            MdidSdkHelper.InitSdk(AppContext.context,true, new DeviceIdCallback());
            InitTimer initTimer = new InitTimer(5000,5000);
            initTimer.start();
        }

        // Runs only when no IMEI is stored. On API 26 and above getImei is tried first; otherwise,
        // or when it is empty, getDeviceId is used. An exception, such as a missing phone
        // permission, leaves an empty string.
        if (TextUtils.isEmpty(AppPrefs.getInstance().getImei())) {
            String realImei = "";
            try {
                if (!TextUtils.isEmpty(AppPrefs.getInstance().getImei())) {
                    realImei = AppPrefs.getInstance().getImei();
                } else {
                    TelephonyManager telephonyManager = null;
                    try {
                        telephonyManager = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (telephonyManager != null && Build.VERSION.SDK_INT >= 26 && !TextUtils.isEmpty(telephonyManager.getImei())) { // 兼容android8.0
                        realImei = telephonyManager.getImei();
                    } else if (telephonyManager != null && !TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                        realImei = telephonyManager.getDeviceId();
                    } else {
                        realImei = "";
                    }
                    AppPrefs.getInstance().editor.putString("NT_ANALYTICS_REAL_IMEI", realImei);
                    AppPrefs.getInstance().editor.commit();
                }
            } catch (Exception e) {
                realImei = "";
            }

            // The value is written again after the try, so an empty string is still saved when an
            // exception skipped the inner write.
            AppPrefs.getInstance().editor.putString("NT_ANALYTICS_REAL_IMEI", realImei);
            AppPrefs.getInstance().editor.commit();
        }

        // The user agent comes from the http.agent system property and is stored only when none is
        // saved yet.
        if (TextUtils.isEmpty(AppPrefs.getInstance().getUserAgent())) {
            String userAgent = "";
            try {
                userAgent = System.getProperty("http.agent");
                AppPrefs.getInstance().editor.putString("NT_ANALYTICS_DEVICE_UA", userAgent);
                AppPrefs.getInstance().editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                userAgent = "";
            }
            AppPrefs.getInstance().editor.putString("NT_ANALYTICS_DEVICE_UA", userAgent);
            AppPrefs.getInstance().editor.commit();
        }

        // Android ID is read and stored only when none is saved yet. A read that throws stores an
        // empty string.
        if (TextUtils.isEmpty(AppPrefs.getInstance().getAndroidId())) {
            String android_id = "";
            try {
                ContentResolver cr = AppContext.context.getApplicationContext().getContentResolver();
                android_id = Settings.System.getString(cr, Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppPrefs.getInstance().editor.putString("NT_ANALYTICS_ANDROID_ID", android_id);
            AppPrefs.getInstance().editor.commit();
        }

        // ztid is kept in both preferences and a file. An empty preference is filled from the
        // file, and a stored preference is copied to the file when the file is empty.
        String ztid = AppPrefs.getInstance().getZtid();
        if (TextUtils.isEmpty(ztid)) {
            ztid = NtDeviceIdFileUtils.readDeviceId2File(AppContext.context);
            AppPrefs.getInstance().editor.putString("nt_device_ztid", ztid);
            AppPrefs.getInstance().editor.commit();
        } else {
            if (TextUtils.isEmpty(NtDeviceIdFileUtils.readDeviceId2File(AppContext.context))) {
                Logger.log("初始化存储ztid ： " + ztid);
                NtDeviceIdFileUtils.writeDeviceId2File(AppContext.context, ztid);
            }
        }

        // With a non-Application context init only logs and leaves initialized false. A call made
        // while initialized is true sets it back to false and leaves registration untouched.
        if (!initialized) {
            if (isApplicationContext()) {
                // 注册生命周期回调
                registerLifecycle();
                initialized = true;
            } else {
                Logger.log("初始化失败，请在application中初始化", null);
            }
        } else {
            initialized = false;
        }
    }

    /**
     * Reports usage time only when at least Config.backTimeoutSeconds have passed since
     * lastBackTime; back events closer together only set isBackground. For example, if that
     * timeout is 30 and lastBackTime is 100, a back at 120 reports nothing, and a back at 130
     * reports a session from sessionStartTime to 130.
     */
    public static void handleBack(SessionManager manager, Activity activity) {
        manager.isBackground = true;

        long now = System.currentTimeMillis() / 1000;
        if (now - manager.lastBackTime >= Config.backTimeoutSeconds) {
            // lastBackTime is also what handleStart measures against to choose between a new open
            // record and a cache flush.
            manager.lastBackTime = System.currentTimeMillis() / 1000;
            // 上报应用信息（使用时长）
            if (manager.currentRecord == null || TextUtils.isEmpty(manager.currentRecord.getAppId())) {
                manager.currentRecord = ReportHelper.createRecord("back", manager.sessionStartTime, now);
            } else {
                manager.currentRecord.setCmd("back");
                manager.currentRecord.setStartTime(manager.sessionStartTime + "");
                manager.currentRecord.setEndTime(now + "");
                manager.currentRecord.setZtid(AppPrefs.getInstance().getZtid());
            }
            // A record with no OAID while the report type is non-zero, or with no app id, is
            // cached. Otherwise it is sent only when NTAnalytics.isBackstageReport() is true, and
            // cached if not.
            if (TextUtils.isEmpty(manager.currentRecord.getOaid()) && AppPrefs.getInstance().getReportType() != 0) {
                manager.saveRecord(manager.currentRecord);
            } else {
                if (TextUtils.isEmpty(manager.currentRecord.getAppId())) {
                    manager.saveRecord(manager.currentRecord);
                } else {
                    if (NTAnalytics.isBackstageReport()) {
                        manager.sendRecords(manager.currentRecord);
                    } else {
                        manager.saveRecord(manager.currentRecord);
                    }
                }
            }

        }
    }

    /**
     * 当应用从后台切换到前台
     * @param manager 会话管理器
     * @param activity 当前Activity
     */
    public static void handleStart(SessionManager manager, Activity activity) {
        // sessionStartTime 0 marks the first start since the process began; later starts compare
        // the new start time against lastBackTime.
        manager.isBackground = false;

        // 首次启动
        if (manager.sessionStartTime == 0) {
            Logger.log("app start");
            manager.sessionStartTime = System.currentTimeMillis() / 1000;
            // 上报应用基本信息
            manager.currentRecord = ReportHelper.createRecord("open", manager.sessionStartTime, manager.sessionStartTime);
            // 开启前台应用检测
            ForegroundMonitor.getInstance().start();
            // SessionCallback holds this manager for ForegroundMonitor.
            ForegroundMonitor.getInstance().callback = new SessionCallback(manager);
            // A first open that must be cached gets its end time moved to the current second
            // before saving. A sendable one goes out at once, together with any fresh cached
            // records.
            if (TextUtils.isEmpty(manager.currentRecord.getOaid()) && AppPrefs.getInstance().getReportType() != 0) {
                manager.currentRecord.setEndTime((System.currentTimeMillis() / 1000) + "");
                manager.saveRecord(manager.currentRecord);
            } else {
                if (TextUtils.isEmpty(manager.currentRecord.getAppId())) {
                    manager.currentRecord.setEndTime((System.currentTimeMillis() / 1000) + "");
                    manager.saveRecord(manager.currentRecord);
                } else {
                    manager.sendRecords(manager.currentRecord);
                }
            }
        } else {
            // A later start resets the session start, and a gap of more than 30 seconds since
            // lastBackTime counts as a new open. For example, a back at 1000 followed by a start
            // at 1031 gives a new open record, while a start at 1030 only flushes the cache.
            manager.sessionStartTime = System.currentTimeMillis() / 1000;
            if (manager.sessionStartTime - manager.lastBackTime > 30) {
                // 超过30秒退台未在上报之中，上传上报基本信息
                manager.currentRecord = ReportHelper.createRecord("open", manager.sessionStartTime, manager.sessionStartTime);
                if (TextUtils.isEmpty(manager.currentRecord.getOaid()) && AppPrefs.getInstance().getReportType() != 0) {
                    manager.saveRecord(manager.currentRecord);
                } else {
                    if (TextUtils.isEmpty(manager.currentRecord.getAppId())) {
                        manager.saveRecord(manager.currentRecord);
                    } else {
                        manager.sendRecords(manager.currentRecord);
                    }
                }
            } else {
                // 不足30秒退台退台，仅上报缓存中的记录
                // 如果没有缓存记录，不发送
                if (!TextUtils.isEmpty(manager.currentRecord.getAppId())) {
                    RecordBatch cachedBatch = manager.loadCachedRecords();
                    if (cachedBatch == null || cachedBatch.getRecords() == null || cachedBatch.getRecords().isEmpty()) {
                        return;
                    }
                    // 发送缓存的上报记录
                    manager.sendRecords(null);
                }
            }
        }
    }

    /**
     * With a network, a fresh cached batch goes to the batch endpoint with record appended. With
     * no cache, record alone goes to the single-record endpoint. Without a network, record is
     * cached, and a null record is simply dropped. No callback is passed, so a reply only reaches
     * ReportCallback's ztid handling.
     */
    public void sendRecords(ReportRecord record) {
        if (ApiClient.isNetworkAvailable()) {
            // 网络连接正常，先发送遗留的上报数据
            RecordBatch cachedBatch = loadCachedRecords();
            if (cachedBatch != null && cachedBatch.getRecords() != null && !cachedBatch.getRecords().isEmpty()) {
                // 有遗留的上报数据，发送到服务器
                try {
                    // 清空缓存的数据
                    AppPrefs.getInstance().setCachedRecords("");
                    // 补全缺失字段的记录
                    if (cachedBatch.getRecords() != null) {
                        // A cached record is refreshed when it lacks an app id or OAID that
                        // preferences now hold. All of its identity fields are then overwritten
                        // with current values, not just the missing one, with IMEI, Android ID and
                        // OAID encoded as in createRecord.
                        for (int i = 0; i < cachedBatch.getRecords().size(); i++) {
                            if ((TextUtils.isEmpty(cachedBatch.getRecords().get(i).getAppId()) && !TextUtils.isEmpty(AppPrefs.getInstance().getAppId()))
                                    || (TextUtils.isEmpty(cachedBatch.getRecords().get(i).getOaid()) && !TextUtils.isEmpty(AppPrefs.getInstance().getOaid()))) {
                                cachedBatch.getRecords().get(i).setChannel(AppPrefs.getInstance().getChannel());
                                cachedBatch.getRecords().get(i).setSource(AppPrefs.getInstance().getSource());
                                cachedBatch.getRecords().get(i).setAppId(AppPrefs.getInstance().getAppId());
                                cachedBatch.getRecords().get(i).setDeviceId(AppPrefs.getInstance().getDeviceId());
                                cachedBatch.getRecords().get(i).setUniqueId(AppPrefs.getInstance().getDeviceId());
                                cachedBatch.getRecords().get(i).setUserId(AppPrefs.getInstance().preferences.getString("NT_ANALYTICS_USER_ID", ""));
                                if (TextUtils.isEmpty(AppPrefs.getInstance().getImei())) {
                                    cachedBatch.getRecords().get(i).setImei("");
                                } else {
                                    cachedBatch.getRecords().get(i).setImei(ValueCodec.encode(AppPrefs.getInstance().getImei()));
                                }

                                if (TextUtils.isEmpty(AppPrefs.getInstance().getAndroidId())) {
                                    cachedBatch.getRecords().get(i).setAndroidId("");
                                } else {
                                    cachedBatch.getRecords().get(i).setAndroidId(ValueCodec.encode(AppPrefs.getInstance().getAndroidId()));
                                }

                                if (TextUtils.isEmpty(AppPrefs.getInstance().getOaid())) {
                                    cachedBatch.getRecords().get(i).setOaid("");
                                } else {
                                    cachedBatch.getRecords().get(i).setOaid(ValueCodec.encode(AppPrefs.getInstance().getOaid()));
                                }
                                cachedBatch.getRecords().get(i).setUserAgent(AppPrefs.getInstance().getUserAgent());

                                cachedBatch.getRecords().get(i).setReportFlag(1);
                                cachedBatch.getRecords().get(i).setZtid(AppPrefs.getInstance().getZtid());
                            }
                        }
                        if (record != null) {
                            cachedBatch.getRecords().add(record);
                        }
                        ApiClient.enqueue(ApiClient.buildBackListRequest(cachedBatch), BaseResponse.class, null);
                    }
                } catch (Exception e) {
                    // The stored cache was emptied before the loop, so on an exception only record
                    // is saved back.
                    e.printStackTrace();
                    saveRecord(record);
                }
            } else {
                // 没有遗留的上报数据，发送当前数据
                if (record != null) {
                    ApiClient.enqueue(ApiClient.buildReportRequest(record), ReportResponse.class, null);
                }
            }
        } else if (record != null) {
            saveRecord(record);
        }
    }


    /**
     * 读取缓存的上报记录
     * @return 上报记录
     */
    public final RecordBatch loadCachedRecords() {
        // Returns null when nothing is cached, the JSON does not parse, or no record passes the
        // age filter.
        String cachedRecords = AppPrefs.getInstance().getCachedRecords();
        if (TextUtils.isEmpty(cachedRecords)) {
            return null;
        }
        RecordBatch batch = JsonUtils.fromJson(cachedRecords, RecordBatch.class);
        if (batch == null || batch.getRecords() == null || batch.getRecords().isEmpty()) {
            return null;
        }

        // 去掉今天之前的上报记录
        List<ReportRecord> records = new ArrayList<>();
        Date currentDate = new Date();
        // The cut-off is midnight UTC of the current UTC day minus eight hours. For example, at
        // 10:00 UTC the cut-off is 16:00 UTC on the previous day.
        long beginOfDay = currentDate.getTime() - (currentDate.getTime() % (24 * 60 * 60 * 1000)) - (8 * 60 * 60 * 1000);
        for (int i = 0, size = batch.getRecords().size(); i < size; i++) {
            // Record timestamps are in seconds and are scaled to milliseconds to compare with the
            // cut-off; only records strictly after it are kept.
            if (Long.parseLong(batch.getRecords().get(i).getTimestamp()) * 1000 > beginOfDay) {
                records.add(batch.getRecords().get(i));
            }
        }
        if (records.isEmpty()) {
            return null;
        }
        RecordBatch result = new RecordBatch();
        result.setRecords(records);
        return result;
    }

    /**
     * Appends record to the cached batch JSON. With no cache a new one-record batch is written. If
     * the cache does not parse into a batch with a list, nothing is written and the record is not
     * kept.
     */
    public final void saveRecord(ReportRecord record) {
        String cachedRecords = AppPrefs.getInstance().getCachedRecords();
        if (TextUtils.isEmpty(cachedRecords)) {
            RecordBatch batch = new RecordBatch();
            List<ReportRecord> records = new ArrayList<>();
            records.add(record);
            batch.setRecords(records);
            AppPrefs.getInstance().setCachedRecords(JsonUtils.toJson(batch));
        } else {
            RecordBatch batch = JsonUtils.fromJson(cachedRecords, RecordBatch.class);
            if (batch != null && batch.getRecords() != null) {
                batch.getRecords().add(record);

                AppPrefs.getInstance().setCachedRecords(JsonUtils.toJson(batch));
            }
        }
    }

}
