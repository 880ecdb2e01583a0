/*
 * Runs streaming speech recognition through the shared NativeNui engine and supplies it with an
 * access token. initPhoneticRecognition has to run first: it builds the JSON init and parameter
 * strings and hands them to the engine. startPhoneticRecognition and stopPhoneticRecognition then
 * open and close a dialog on that same engine, and releasePhoneticRecognition tears it down.
 * Tokens come from a Retrofit client whose requests pass through OAuthSigningInterceptor, and they
 * are cached in MiaLib preferences with an expiry time.
 */
package app.phonetic

import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.NativeNui
import com.google.gson.Gson
import com.valmevik.lib.AliHttpServiceConfig
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.ali.AliHttpServiceProtocol
import com.valmevik.lib.http.ali.entity.AliToken
import com.valmevik.lib.http.ali.service.PhoneticService
import okhttp3.OkHttpClient
import oauth.OAuthSigningInterceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.base.BaseHttpService

class AliPhoneticService(config: AliHttpServiceConfig) : BaseHttpService<AliHttpServiceConfig>(config), AliHttpServiceProtocol {

    private val phoneticService: PhoneticService = Retrofit.Builder()
        .baseUrl(System.getProperty("ali.host") ?: "https://nls-meta.cn-shanghai.aliyuncs.com/")
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .client(OkHttpClient.Builder().apply {
            interceptors().add(OAuthSigningInterceptor())
        }.build())
        .build().create(PhoneticService::class.java)


    @SuppressLint("HardwareIds")
    override suspend fun initPhoneticRecognition(callback: INativeNuiCallback) {
        // A JSONException yields an empty string, which is still passed to initialize.
        val initParam = try {
            JSONObject().run {
                put("app_key", config.key)
                // token() may suspend for a network fetch; org.json drops the key when the value
                // put is null.
                put("token", token())
                put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1")
                put("device_id", Build.SERIAL)
                put("workspace", config.pathWork)
                put("debug_path", config.pathTest)
                toString()
            }
        } catch (e: JSONException) {
            ""
        }

        NativeNui.GetInstance().initialize(callback, initParam, Constants.LogLevel.LOG_LEVEL_VERBOSE, true)

        val params = try {
            JSONObject().run {
                put("nls_config", JSONObject().run {
                    // put returns the same JSONObject, so run hands the inner object to
                    // nls_config.
                    this.put("enable_intermediate_result", true)
                })
                put("service_type", 4)
                toString()
            }
        } catch (e: JSONException) {
            ""
        }
        NativeNui.GetInstance().setParams(params)
    }

    override fun releasePhoneticRecognition() {
        NativeNui.GetInstance().release()
    }

    override fun startPhoneticRecognition() {

        val dialogParams = try {
            // An empty JSONObject serializes to {}, so the dialog starts with no extra parameters.
            JSONObject().run { toString() }
        } catch (e: JSONException) {
            ""
        }

        NativeNui.GetInstance().startDialog(Constants.VadMode.TYPE_P2T, dialogParams)
    }

    override fun stopPhoneticRecognition() {
        NativeNui.GetInstance().stopDialog()
    }

    override suspend fun token(): String? {
        // Reuse the cached token while it has not expired
        MiaLib.preference().http().aliToken?.let {
            // The stored expiry is compared in milliseconds against the current clock.
            if (MiaLib.preference().http().aliTokenExpireTime > System.currentTimeMillis()) {
                return it
            }
        }
        val aliToken: AliToken? = runSuspend { phoneticService.fetchToken() }
        return aliToken?.token?.let {
            val id = it.id
            // A missing or empty id returns null and leaves the cached token untouched.
            if (id.isNullOrEmpty()) {
                return null
            } else {
                MiaLib.preference().http().aliToken = id
                // expire is treated as seconds and scaled to milliseconds, so an expire of 5 is
                // stored as 5000.
                MiaLib.preference().http().aliTokenExpireTime = it.expire * 1000
                Log.e("AliToken", "token refreshed")
                id
            }
        }
    }
}
