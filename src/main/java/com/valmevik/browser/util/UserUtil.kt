/*
 * Provides the browser's small helper methods: picking a greeting from homeAnimaList by hour or by
 * a rotating counter kept in preferences, a pop-in view animation, Bitmap and Base64 conversions,
 * install and Wi-Fi checks, the clipboard, cookie clearing, and an exit cleanup driven by a digit
 * string from preferences. The only instance state is channelName, which getChannelName caches per
 * UserUtil object. exitCancelSet and getUserInfo start coroutines on GlobalScope and return before
 * that work finishes.
 */
package com.valmevik.browser.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.Toast
import com.aigestudio.log.Log
import com.valmevik.lib.MiaLib
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebViewDatabase
import com.umeng.socialize.utils.DeviceConfigInternal
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.browser.ui2.homeAnimaList

class UserUtil {

    companion object {
        /**
         * These six keys are matched by getHttpToast against the trimmed home.name, and
         * getHomeTime picks one of them from the current hour.
         */
        const val DAWN = "dawn"
        const val MORNING = "morning"
        const val NOON = "noon"
        const val AFTERNOON = "afternoon"
        const val EVENING = "evening"
        const val NIGHT = "night"

        /**
         * getMiaToastText passes TWO_TIMES and THREE_TIMES to getHttpToast for its second and
         * third steps.
         */
        const val THREE_TIMES = "Three_times"
        const val TWO_TIMES = "two_times"
        const val PULL_TAIL = "pull_tail"
        const val STAY_TIMES = "stay_times"
    }

    /**
     * 未定义渠道，则都定义为Umeng，然后进行统计
     */
    private var channelName: String? = null

    /**
     * 根据类型从首页提示语列表中取提示语，@ 替换为换行
     *
     * @param type 提示语类型
     * @return 提示语
     */
    fun getHttpToast(type: String = DAWN): String {
        val list = homeAnimaList
        var content: String = "HI早上好！"
        // The loop does not break, so if several entries share a name the last one wins; with no
        // match the default greeting is kept.
        for (home in list) {
            val key = type.trim()
            val name = home.name.trim()
            if (TextUtils.equals(key, name)) {
                content = home.content
            }
        }
        // Each '@' becomes a line break, so "Hi@there" is shown on two lines.
        return content.replace("@", "\n")
    }


    /**
     * 按提示类型轮换取提示语：1 -> 2 -> 3 -> 1，其他类型不显示
     */

    fun getMiaToastText(): String {
        var homeText = ""
        val type = MiaLib.preference().user().miaToastType
        // The stored type drives a cycle: 1 gives the hour-based greeting and stores 2, 2 gives
        // TWO_TIMES and stores 3, 3 gives THREE_TIMES and stores 1. With 0 or any other value, an
        // empty string is returned and the stored type is left as it is, so the cycle stays off.
        when (type) {
            0 -> {


            }
            1-> {
                //按时间段取提示语
                homeText = getHomeTime()
                MiaLib.preference().user().setMiaToastType(2)
            }
            2-> {
                homeText = getHttpToast(TWO_TIMES)
                MiaLib.preference().user().setMiaToastType(3)
            }
            3-> {
                //每提示一次重置为1
                homeText = getHttpToast(THREE_TIMES)
                MiaLib.preference().user().setMiaToastType(1)
            }
        }
        return homeText
    }

    /**
     * 根据时间获取返回不同的提示语
     */
    private fun getHomeTime(): String {
        val date = Date()
        // "HH" yields the 24-hour hour as two digits, so 14:30 gives "14", which parses to 14 and
        // selects AFTERNOON. The ranges together cover 0 to 23.
        val simpleDateFormat = SimpleDateFormat("HH")
        val strTime = simpleDateFormat.format(date)
        val time = Integer.parseInt(strTime)
        return when (time) {
            in 6..9 -> getHttpToast(DAWN)
            in 10..11 -> getHttpToast(MORNING)
            in 12..13 -> getHttpToast(NOON)
            in 14..18 -> getHttpToast(AFTERNOON)
            in 19..23 -> getHttpToast(EVENING)
            in 0..5 -> getHttpToast(NIGHT)
            else -> {
                "HI,早上好"
            }
        }
    }

    /**
     * 动画
     */
    fun anima(rlAll: View) {
        val animator1 = ObjectAnimator.ofFloat(rlAll, "scaleY", 0.0f, 1f)
        val animator2 = ObjectAnimator.ofFloat(rlAll, "scaleX", 0.0f, 1f)
        val animator3 = ObjectAnimator.ofFloat(
                rlAll, "translationY", rlAll.translationY,
                -10f, rlAll.translationY, -5f, rlAll.translationY
        )
        val set = AnimatorSet()
        // Both scales grow from 0 to 1 together, and only then does the view bounce up 10 px,
        // back, up 5 px and back to where it started.
        set.play(animator1).with(animator2).before(animator3)
        // AnimatorSet applies this duration to each child animator, so the scale and the bounce
        // take 300 ms each, about 600 ms in all.
        set.duration = 300
        set.start()
    }


    /**
     * base64转为bitmap
     *
     * @param strBase64
     * @return
     */
    fun base64ToBitmap(strBase64: String): Bitmap {
        // Base64.DEFAULT accepts the line breaks that bitmapToBase64 inserts, so the two methods
        // round-trip.
        val bitmapArray: ByteArray = Base64.decode(strBase64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
    }


    /**
     * bitmap转为base64
     * @param bitmap
     * @return
     */
    fun bitmapToBase64(bitmap: Bitmap): String {
        var result: String = ""
        var bos: ByteArrayOutputStream? = null
        try {
            bos = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect on the bytes produced.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
            bos.flush()
            bos.close()
            val bitmapBytes = bos.toByteArray()
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
        } catch (e: Exception) {
            // Any failure while compressing or encoding yields an empty string instead of an
            // exception.
            return ""
        }
        return result
    }

    /**
     * 检测app安装状况
     *
     * @param context
     * @param packageName 包名
     * @return  为true说明已安装
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        try {
            // getPackageInfo throws NameNotFoundException when the package is not found, and that
            // case is the only one reported as not installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

        return true
    }


    /**
     * 判断网络
     */
    fun isWIFIConnection(context: Context): Boolean {
        val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network there is no Wi-Fi either.
        val activeNetInfo = connectivityManager.activeNetworkInfo ?: return false
        // Only TYPE_WIFI counts, so a mobile or Ethernet connection returns false.
        return activeNetInfo.type == ConnectivityManager.TYPE_WIFI
    }


    /**
     * 删除cookie
     *
     * @param context
     */
    fun cancelCookie(context: Context) {
        // From Android 5.1 the cookies are removed and flushed directly. Older versions go through
        // CookieSyncManager, which is built from DeviceConfigInternal.context, and the final sync
        // writes the removals to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            val cookieSyncManager = CookieSyncManager.createInstance(DeviceConfigInternal.context)
            cookieSyncManager.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncManager.stopSync()
            cookieSyncManager.sync()
        }
    }


    /**
     * 复制到剪切板
     *
     */
    fun copyContentToClipboard(content: String?, context: Context) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is plain text under the fixed label "Label", and it replaces whatever was on
        // the clipboard.
        val clipData = ClipData.newPlainText("Label", content)
        clipboardManager.primaryClip = clipData
    }

    /**
     * 联系QQ
     *
     * @param context
     */
    fun launchContactUs(context: Context) {
        try {
            // The stored contact URL is opened with an Intent that only has data set, and any
            // failure, such as no app handling the URL, is silently ignored.
            var url = MiaLib.preference().user().getContactUsQQ()
            val intent = Intent()
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (e: Exception) {

        }

    }


    /**
     * 退出时踢出清除设置
     *
     * @param context
     */
    fun exitCancelSet(context: Context) {
        // cancelSet is a string of digit characters, each choosing one cleanup in order; for
        // example "024" clears the cache, then form data, then cookies. Other characters are
        // ignored, and a repeated digit runs its step again.
        val cancelSet = MiaLib.preference().user().cancelSet
        Log.with("exit$cancelSet").e()
        // A null or empty set skips every cleanup.
        if (!TextUtils.isEmpty(cancelSet)) {
            for (i in 0 until cancelSet!!.length) {
                val type = cancelSet[i]
                when (type.toString()) {
                    "0" -> {
                        val cleanManager = DataCleanManager()
                        cleanManager.clearAllCache(context)
                    }

                    "1" -> {
                        // Web history and then search history are cleared inside one coroutine on
                        // GlobalScope, so this method returns before either is done.
                        GlobalScope.launch {
                            MiaLib
                                    .db()
                                    .mia()
                                    .webHistory()
                                    .clear()
                            MiaLib
                                    .db()
                                    .mia()
                                    .searchHistory()
                            .clear()
                        }

                    }

                    "2" -> {
                        val webViewDatabase = WebViewDatabase.getInstance(context)
                        webViewDatabase.clearFormData()
                    }
                    "3" -> {
                        // The download and offline folders are deleted on the calling thread,
                        // while the window table is cleared later on the IO dispatcher.
                        GetFilesUtils.getInstance().deleteDir(FileUtils.getDefaultPath() + "/download/")
                        GetFilesUtils.getInstance().deleteDir(FileUtils.getDefaultPath() + "/offline/")
                        GlobalScope.launch(Dispatchers.IO) {MiaLib.db().mia().window().clear() }

                    }

                    "4" -> {
                        // Digit "4" reuses cancelCookie, so cookies are removed by the path that
                        // matches the Android version.
                        cancelCookie(context)
                        Log.with("exit$type").e()
                    }
                }
            }


        }


    }

    /**
     * 通过文件路径获取文件的base64
     *
     * @param filePath
     * @return the Base64 text, or null when the file is missing or can't be read
     */
    fun file2Base64(filePath: String?): String? {
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(filePath)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }

        val bos = ByteArrayOutputStream()
        val b = ByteArray(1024)
        try {
            // The file is read in 1024-byte chunks until read returns -1. An IOException gives
            // null rather than the bytes read so far.
            var n: Int = fis!!.read(b)
            do {
                if (n != -1) {
                    bos.write(b, 0, n)
                } else {
                    break
                }
                n = fis.read(b)
            } while (true)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        // The whole file is held in memory before encoding, so the size of the file sets the size
        // of this buffer.
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)
    }


    /**
     * 获取渠道号
     *
     * @param ctx
     * @return
     */
    fun getChannelName(ctx: Context?): String? {
        // The cache lives in this instance, because channelName is not in the companion, so each
        // new UserUtil() reads the meta-data again.
        if (!TextUtils.isEmpty(channelName)) {
            return channelName
        }
        // A null context returns "Umeng" without caching it, so a later call with a context still
        // reads the meta-data.
        if (ctx == null) {
            return "Umeng"
        }
        try {
            val packageManager = ctx.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(ctx.packageName,
                        PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // The UMENG_CHANNEL meta-data value is stored as text and reused by later
                        // calls on this instance.
                        channelName = applicationInfo.metaData.get("UMENG_CHANNEL").toString()
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // This is null when there is no meta-data or the lookup failed.
        return channelName

    }


    /**
     * 授予权限
     *
     * @param context
     */
    fun goPermission(context: Context) {
        try {

            val intent = Intent()
            // This action opens this app's own details page in system settings, with the package
            // URI built as "package:" plus the app's package name, and any failure is ignored.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)

        } catch (e: Exception) {

        }

    }


    /**
     * 根据手机的分辨率将dp转成px  转成px前的值（dp）
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; at density
        // 3.0, 10.5 dp gives 31.5 + 0.5 = 32 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        val userInfo = MiaLib.preference().user().userInfo
        // Nothing is fetched when no user info is stored yet, so this only refreshes info that
        // already exists.
        if (userInfo!!.isEmpty()) return

        GlobalScope.launch {
            val result = MiaLib.http().mia().getUserInfo()
            // A null response clears both the stored user info and the HTTP token, while a
            // non-null one is stored as its toString text.
            if (result == null) {
                MiaLib.preference().user().setUserInfo("")
                MiaLib.preference().http().token = ""
            } else {
                MiaLib.preference().user().setUserInfo(result.toString())
            }
            Log.with("=====================userinfo=$result").e()
        }
    }

    /**
     * 显示短时提示
     */
    fun toast(context: Context, info: String) {
        // The toast is shown for the short duration on the given context.
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show()

    }

}
