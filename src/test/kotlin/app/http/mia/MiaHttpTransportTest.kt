package app.http.mia

import org.robolectric.RuntimeEnvironment
import com.aigestudio.tools.secret.AESUtil
import com.aigestudio.tools.secret.MD5Util
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.valmevik.lib.MiaHttpServiceConfig
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** MiaHttpService over MiaInterceptor against a local server: signed, encrypted requests and the reply envelope. */
@RunWith(RobolectricTestRunner::class)
class MiaHttpTransportTest {
    private val key = "mia-local-key-16"
    private val iv = "mia-local-iv-016"
    private var reply = ""
    private var exchange: HttpExchange? = null
    private var body = ""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            exchange = ex
            body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val out = reply.toByteArray()
            ex.sendResponseHeaders(200, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        start()
    }
    private val service = MiaHttpService(
        MiaHttpServiceConfig(
            "http://127.0.0.1:${server.address.port}/", "app", "1", "ch", "ref", key, iv, "sec",
            RuntimeEnvironment.getApplication()
        )
    )

    @After
    fun stop() = server.stop(0)

    private fun encode(s: String) = AESUtil.encrypt(s, key, iv).replace("+", "_").replace("/", "-").replace("=", ".")

    @Test
    fun encryptsSignsAndDecryptsTheEnvelope() = runBlocking {
        val data = """{"server_time":5,"is_verfly":1,"config":{"contact_us_qq":"qq","version":"2"},"last_version":{"version_code":3,"version_name":"v3","force_update":0,"downloadurl":"","description":"","force_update_title":"","channel_isverfly":0}}"""
        reply = """{"code":200,"message":"","data":"${encode(data)}"}"""
        val config = service.config()!!
        assertEquals(1, config.is_verfly)
        assertEquals("v3", config.last_version.version_name)

        val headers = exchange!!.requestHeaders
        assertEquals("/api/config", exchange!!.requestURI.path)
        assertEquals("app", headers.getFirst("appid"))
        val sign = (MD5Util.md5(body) + "sec").toCharArray().sorted().joinToString("") + headers.getFirst("apptime")
        assertEquals(MD5Util.md5(sign), headers.getFirst("signature"))
        val sent = AESUtil.decrypt(body.replace("_", "+").replace("-", "/").replace(".", "="), key, iv)
        assert(JSONObject(sent).has("timestamp"))
    }

    @Test
    fun non200GivesNullAnd401ClearsTheLogin() = runBlocking {
        MiaLib.preference().http().token = "old"
        MiaLib.preference().user().userInfo = "{\"id\":1}"
        reply = """{"code":401,"message":"expired"}"""
        assertNull(service.getUserInfo())
        assertEquals("old", exchange!!.requestHeaders.getFirst("authtoken"))
        assertEquals("", MiaLib.preference().http().token)
        assertEquals("", MiaLib.preference().user().userInfo)
    }
}
