/*
 * Calls the app's Mia HTTP client through MiaLib against the test backend, which starts once for
 * the class. login sends an SMS, then quick-logs in with the code the server reports for that
 * mobile, which leaves a session token that later calls use. The tests cover SMS login and user
 * lookup, rejected codes and tokens, and bookmark backup upload and download.
 */
package app.http.mia

import backend.MiaBackend
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's MiaHttpService, as MiaApp sets it up, against the Mia backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MiaBackendStandInTest {
    companion object {
        /**
         * Kept so login can ask the server which SMS code it issued.
         */
        private lateinit var server: MiaBackend

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = MiaTestBackend.ensureStarted()
        }
    }

    /**
     * A getter, so each use goes through MiaLib's current HTTP client.
     */
    private val mia get() = MiaLib.http().mia()

    private suspend fun login(mobile: String) = mia.run {
        assertNotNull(sendSms(mobile))
        // Returns the user on success and null when the code is rejected.
        quickLogin("sms", "86", "", 0, "", "", "", mobile, server.smsCode(mobile), "imei")
    }

    @Test
    fun smsLoginGivesAUserWhoseTokenGetUserInfoAccepts() = runBlocking {
        assertEquals("1", mia.config()!!.config.version)
        val user = login("13800000001")!!
        assertEquals("13800000001", user.mobile)
        assertEquals(user.id, mia.getUserInfo()!!.id)
        // The same mobile logs in to the same user.
        assertEquals(user.id, login("13800000001")!!.id)
    }

    @Test
    fun wrongSmsCodeAndBadTokenGiveNull() = runBlocking {
        assertNotNull(mia.sendSms("13800000002"))
        assertNull(mia.quickLogin("sms", "86", "", 0, "", "", "", "13800000002", "wrong", "imei"))
        // Overwriting the stored token makes the next authenticated call fail, which comes back as
        // null.
        MiaLib.preference().http().token = "not-a-token"
        assertNull(mia.getUserInfo())
    }

    @Test
    fun bookmarkBackupIsListedAndItsFileDownloads() = runBlocking {
        login("13800000003")
        val backup = """[{"title":"Mia","url":"http://127.0.0.1/"}]"""
        assertEquals(1, mia.bookmark(backup)!!.size)
        val listed = mia.bookmarkQuery()!!
        assertEquals(1, listed.size)
        // A separate plain OkHttp client downloads the listed file, so its contents are compared
        // byte for byte with the uploaded JSON.
        val file = OkHttpClient().newCall(Request.Builder().url(listed[0].file_url).build()).execute()
        assertEquals(backup, file.body()!!.string())
    }
}
