/*
 * Checks app helpers on edge input: no active network, a missing file, logging a method, an AES
 * round trip, the speech token timestamp under a foreign locale, and signing a request that has no
 * query. The token and signing tests stop their requests inside the process, one with a dynamic
 * proxy and one with a final interceptor.
 */
package com.valmevik.browser.util

import android.net.ConnectivityManager
import com.aigestudio.log.Log
import com.aigestudio.tools.secret.AESUtil
import com.valmevik.lib.http.ali.service.PhoneticService
import kotlinx.coroutines.runBlocking
import oauth.OAuthSigningInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Proxy
import java.util.Locale

/** The app's helpers on plain input: the network check, a file's Base64, the logger, the cipher and the speech token request. */
@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun noActiveNetworkIsNoWifi() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(UserUtil().isWIFIConnection(app))
    }

    @Test
    fun aMissingFileGivesNoBase64() {
        assertNull(UserUtil().file2Base64(File(app.filesDir, "missing.png").path))
    }

    @Test
    fun aMethodIsLoggedWithoutItsArguments() {
        // Turns logging output on for this call only and back off in finally; the test passes as
        // long as logging does not throw.
        Log.out = true
        try {
            Log.method("call", this, String::class.java.getMethod("charAt", Int::class.java)).d()
        } finally {
            Log.out = false
        }
    }

    @Test
    fun textEncryptedWithoutAVectorDecrypts() {
        // Sixteen ASCII characters give the sixteen-byte key that AES-128 takes.
        val key = "0123456789abcdef"
        assertEquals("米娅", AESUtil.decrypt(AESUtil.encrypt("米娅", key), key))
    }

    @Test
    fun theTokenRequestTimeHasAsciiDigitsInAnyLocale() {
        var sent: Map<*, *>? = null
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PhoneticService::class.java)) { _, _, args ->
            sent = args[0] as Map<*, *>
            null
        } as PhoneticService
        val locale = Locale.getDefault()
        // Egyptian Arabic formats numbers with Arabic-Indic digits, so a timestamp formatted by
        // locale would fail the ASCII pattern.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"))
        try {
            runBlocking { service.fetchToken() }
        } finally {
            Locale.setDefault(locale)
        }
        // The stamp must be UTC in the yyyy-MM-ddTHH:mm:ssZ form, and the assert message shows the
        // actual value on failure.
        assertTrue(sent!!["Timestamp"].toString(), sent!!["Timestamp"].toString().matches(Regex("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ")))
    }

    @Test
    fun aRequestWithoutQueryIsSigned() {
        val client = OkHttpClient.Builder().addInterceptor(OAuthSigningInterceptor()).addInterceptor(Interceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, "")).build()
        }).build()
        val signed = client.newCall(Request.Builder().url("http://127.0.0.1/").build()).execute().request()
        assertNotNull(signed.url().queryParameter("Signature"))
    }
}
