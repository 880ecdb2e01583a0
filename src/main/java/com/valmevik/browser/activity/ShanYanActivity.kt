/*
 * Shows the one-key login screen and, on a button tap, turns login data passed in through the
 * launching intent into a signed request parameter set. onCreate sets the layout, finds the button
 * and logs the "loginResult" extra. The click listener rereads the intent extras. When "type" is
 * "0" and "loginCode" is 1000, it parses the token and encrypts the current time with a key and IV
 * taken from the package signature. It then passes these to DataProcessUtils.getSign.
 */
package com.valmevik.browser.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import app.browser.ui2.BasePermissionActivity
import app.browser.ui.SoundClickListener
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.util.DataProcessUtils
import org.json.JSONObject
import app.util.ViewClickUtil
import java.util.HashMap

class ShanYanActivity : BasePermissionActivity() {
    /**
     * These two fields are overwritten from the intent on each click whose type is "0". loginCode
     * stays 0 when the extra is missing, which fails the 1000 check.
     */
    private var loginCode = 0
    private var loginResult: String? = null
    private lateinit var loginButton: Button

    companion object {
        const val defaultFlag = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shanyan)
        //初始化控件
        loginButton = findViewById(R.id.shanyan_dmeo_bt_one_key_login)

        val intent = getIntent()
        //预取号
        val resultStr = intent.getStringExtra("loginResult")
        com.aigestudio.log.Log.with("预取号=$resultStr").e()

        //授权页登录按钮点击
        ViewClickUtil.setClickListener(loginButton, object : SoundClickListener {
            override fun doClick(v: View) {
                // Extras are read again on every tap instead of being kept from onCreate, so each
                // click sees the activity's current intent.
                val intent = getIntent()
                //预取号
                val flag = intent.getStringExtra("type")
                com.aigestudio.log.Log.with("预取号=$flag").e()
                //授权页登录
                if ("0" == flag) {
                    loginCode = intent.getIntExtra("loginCode", 0)
                    loginResult = intent.getStringExtra("loginResult")
                    //登录
                    if (loginCode == 1000) {
                        try {
                            // A null or malformed loginResult makes JSONObject throw into the
                            // catch below. optString returns an empty string when "token" is
                            // absent, so the map still gets a token entry.
                            val jsonObject = JSONObject(loginResult)
                            val packageSign = DataProcessUtils.getPackageSign(getApplicationContext()).lowercase()
                            val token = jsonObject.optString("token")
                            // The lowercased package signature is split at 16: the first 16 chars
                            // go to aesEncrypt as aesKey and the rest as aesIv. A signature shorter
                            // than 16 chars throws here and is only logged by the catch below.
                            val aesKey = packageSign.substring(0, 16)
                            val aesIv = packageSign.substring(16, packageSign.length)
                            //加密当前时间戳
                            val timeStamp = DataProcessUtils.aesEncrypt(System.currentTimeMillis().toString() + "", aesKey, aesIv)
                            // The map collects token, appId and the encrypted timestamp as the
                            // input that getSign combines with the app key string.
                            val paramsMap: MutableMap<String, String> = HashMap()
                            paramsMap["token"] = token
                            paramsMap["appId"] = "YOUR_APP_ID"
                            paramsMap["timestamp"] = timeStamp
                            DataProcessUtils.getSign(paramsMap, "YOUR_APP_KEY")
                            // 不在日志中输出 token 明文
                            com.aigestudio.log.Log.with("预取号=<hidden>").e()
                        } catch (e: Exception) {
                            // Any failure in the block is printed and logged but not rethrown, so
                            // the tap ends without further effect.
                            e.printStackTrace()
                            Log.with("TOKEN=$e").e()
                        }
                    }
                }
            }
        })
    }
}
