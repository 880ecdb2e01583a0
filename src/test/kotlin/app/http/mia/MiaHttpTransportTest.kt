/*
 * Runs the app's HTTP client against a JDK HttpServer on a free loopback port, which remembers the
 * last exchange and its body and answers every request with whatever `reply` holds. `start` points
 * the `mia.host` system property at that server before any test runs, and `stop` removes it
 * afterwards. Each test sets `reply`, makes one client call, and then inspects `exchange` and
 * `body`: the first test checks the path, the headers, the signature and both directions of
 * encryption, and the second checks what a 401 reply does to the stored login.
 */
package app.http.mia

import com.aigestudio.tools.secret.AESUtil
import com.aigestudio.tools.secret.MD5Util
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

/** MiaLib.http().mia() as MiaApp sets it up, against a local server: signed, encrypted requests and the reply envelope. */
@RunWith(RobolectricTestRunner::class)
class MiaHttpTransportTest {
    companion object {
        /**
         * The handler reads this when a request arrives, so a test must set it before making its
         * call.
         */
        private var reply = ""
        /**
         * Overwritten by every request, so after a call it holds only that call's exchange.
         */
        private var exchange: HttpExchange? = null
        private var body = ""
        /**
         * Port 0 lets the system choose a free port, which `start` reads back from
         * `server.address`.
         */
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                exchange = ex
                // Kept as text because the request body is the encoded cipher text: the test signs
                // it again and decrypts it below.
                body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                val out = reply.toByteArray()
                // The length is the byte count of the reply, not its character count.
                ex.sendResponseHeaders(200, out.size.toLong())
                ex.responseBody.use { it.write(out) }
            }
        }

        @BeforeClass @JvmStatic
        fun start() {
            server.start()
            // The base URL ends in a slash, and the request must arrive at path `/api/config`, as
            // asserted below.
            System.setProperty("mia.host", "http://127.0.0.1:${server.address.port}/")
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.stop(0)
            System.clearProperty("mia.host")
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val key = app.getString(R.string.mia_aes_password)
    private val iv = app.getString(R.string.mia_aes_iv)

    /**
     * Encrypts with the app's key and IV, then maps `+`, `/` and `=` in the cipher text to `_`,
     * `-` and `.`, the form the client is expected to read from `data`.
     */
    private fun encode(s: String) = AESUtil.encrypt(s, key, iv).replace("+", "_").replace("/", "-").replace("=", ".")

    @Test
    fun encryptsSignsAndDecryptsTheEnvelope() = runBlocking {
        val data = """{"server_time":5,"is_verfly":1,"config":{"contact_us_qq":"qq","version":"2"},"last_version":{"version_code":3,"version_name":"v3","force_update":0,"downloadurl":"","description":"","force_update_title":"","channel_isverfly":0}}"""
        // The reply's `data` field is the encoded JSON, not a JSON object.
        reply = """{"code":200,"message":"","data":"${encode(data)}"}"""
        val config = MiaLib.http().mia().config()!!
        assertEquals(1, config.is_verfly)
        assertEquals("v3", config.last_version.version_name)

        val headers = exchange!!.requestHeaders
        assertEquals("/api/config", exchange!!.requestURI.path)
        assertEquals(app.getString(R.string.mia_app_id), headers.getFirst("appid"))
        // The signature recipe: take the MD5 of the raw body, append the secret, sort the
        // characters of that string (for example "b1a" becomes "1ab"), append the `apptime`
        // header, and take the MD5 of the result.
        val sign = (MD5Util.md5(body) + app.getString(R.string.mia_secret)).toCharArray().sorted()
            .joinToString("") + headers.getFirst("apptime")
        assertEquals(MD5Util.md5(sign), headers.getFirst("signature"))
        // Reverses the character mapping of `encode` before decrypting the request body.
        val sent = AESUtil.decrypt(body.replace("_", "+").replace("-", "/").replace(".", "="), key, iv)
        assertTrue(JSONObject(sent).has("timestamp"))
    }

    @Test
    fun non200GivesNullAnd401ClearsTheLogin() = runBlocking {
        // Both values are set first, so the test can see the token being sent and then both values
        // being cleared.
        MiaLib.preference().http().token = "old"
        MiaLib.preference().user().userInfo = "{\"id\":1}"
        // The reply has no `data`, so the call can only yield null.
        reply = """{"code":401,"message":"expired"}"""
        assertNull(MiaLib.http().mia().getUserInfo())
        // The old token still went out with the request, so it is cleared only once the 401 reply
        // is handled.
        assertEquals("old", exchange!!.requestHeaders.getFirst("authtoken"))
        assertEquals("", MiaLib.preference().http().token)
        assertEquals("", MiaLib.preference().user().userInfo)
    }
}
