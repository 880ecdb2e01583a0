/*
 * Application start-up. It sets the global context and starts preloading animations. It then
 * configures MiaLib's preference, database, click-sound and HTTP services. If the user agreed to
 * the terms on an earlier launch, it also starts the consent-gated SDKs right away.
 */
package com.valmevik.browser

import android.app.Application
import app.lottie.LottieLoader
import app.lottie.PreloadAnimations
import com.aigestudio.log.Log
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.valmevik.browser.activity.registerMiaDevice
import com.valmevik.browser.util.MiaContext
import com.valmevik.lib.AliHttpServiceConfig
import com.valmevik.lib.ClickSoundServiceConfig
import com.valmevik.lib.DefaultDatabaseServiceConfig
import com.valmevik.lib.HttpPreferenceServiceConfig
import com.valmevik.lib.MiaHttpServiceConfig
import com.valmevik.lib.MiaLib
import com.valmevik.lib.SystemPreferenceServiceConfig
import com.valmevik.lib.UserPreferenceServiceConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MiaApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // This is set first because BrowserDataStore, FilterList and NTAnalytics all read
        // MiaContext.context.
        MiaContext.context = this
        LottieLoader.application = this
        // GlobalScope ties the preloading to no lifecycle; it runs on an IO thread alongside the
        // rest of onCreate.
        GlobalScope.launch(Dispatchers.IO) { PreloadAnimations(this@MiaApp).setup() }
        // Each config sets up one service. There are separate "user", "system" and "http"
        // preference files, a default icon given as an android.resource URI, and the click sound
        // as an asset file descriptor. The HTTP host comes from the mia.host system property when
        // it is set, otherwise from the string resource.
        MiaLib.init(
            setOf(
                UserPreferenceServiceConfig(getSharedPreferences("user", MODE_PRIVATE)),
                SystemPreferenceServiceConfig(getSharedPreferences("system", MODE_PRIVATE)),
                HttpPreferenceServiceConfig(getSharedPreferences("http", MODE_PRIVATE)),
                DefaultDatabaseServiceConfig(
                    this,
                    "android.resource://$packageName/${R.drawable.ic_nav_def1}",
                    R.mipmap.ic_mia_logo
                ),
                ClickSoundServiceConfig(mapOf("click_effect_sound" to assets.openFd("click_effect_sound.wav"))),
                AliHttpServiceConfig(filesDir.absolutePath, cacheDir.absolutePath),
                MiaHttpServiceConfig(
                    System.getProperty("mia.host") ?: getString(R.string.mia_host),
                    getString(R.string.mia_app_id),
                    getString(R.string.mia_version),
                    getString(R.string.mia_channel),
                    getString(R.string.mia_referer),
                    getString(R.string.mia_aes_password),
                    getString(R.string.mia_aes_iv),
                    getString(R.string.mia_secret),
                    this
                )
            )
        )
        // Consent given on an earlier launch: the SDKs start with the app.
        if (MiaLib.preference().system().isAuthorized) {
            initAfterAuthorization()
        }
    }

    companion object {
        /**
         * Starts what may only run once the user has agreed to the terms: the one-key login SDK and
         * the registration of this device with the Mia server.
         */
        @JvmStatic
        fun initAfterAuthorization() {
            // Reads MiaContext.context, so it is valid only after onCreate has run; the init
            // callback only logs its code and result.
            OneKeyLoginManager.getInstance().init(MiaContext.context, MiaContext.context.getString(R.string.shanyan_app_id)) { code, result ->
                Log.with("one-key login init $code $result").i()
            }
            // Device registration runs in GlobalScope on the default dispatcher and is not
            // awaited.
            GlobalScope.launch { registerMiaDevice() }
        }
    }
}
