/*
 * Stand-in for the Mia backend, the server behind app.http.mia.MiaHttpService. The real one can't be had, so
 * this small server answers every call of service.MiaApi on this machine, for the tests and for running the
 * app. It speaks MiaInterceptor's transport: AES request bodies, the signature headers, and the
 * {code, message, data} envelope with data encrypted. config and the lists come from data.json beside this
 * file; users, tokens, SMS codes, devices, feedback and bookmark backups live in memory. Images, audio and
 * pages it hands out are the small files in static/, served by this server itself.
 */
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Users, tokens, codes, files and lists change only inside call, which api runs under
 * synchronized(this). The accessors below and the /files/ handler take the same lock, so a test
 * thread reading smsCode or devices sees whole updates. start must run before any call, since it
 * sets url and data.
 */
class MiaBackend(private val keys: Keys, private val home: File = File("stubs/server/backend")) {
    /** The transport's keys, as the app's MiaHttpServiceConfig holds them. */
    class Keys(val appId: String, val password: String, val iv: String, val secret: String)

    /** A non-200 answer: the app toasts the message and the call returns null. */
    private class Refusal(val code: Int, message: String) : Exception(message)

    private class User(
        val id: Int,
        val connect_type: String,
        @Transient val unionid: String,
        var mobile: String,
        var nickname: String,
        var sex: Int,
        var photo: String,
        var birthday: String,
        var push_token: String,
    ) {
        val level_id = 1
        val pid = 0
        /**
         * Zero-padded to five digits: id 7 gives M00007.
         */
        val invited_code = "M%05d".format(id)
        val username = "mia$id"
        val is_vip = false
        val vip_stime = 0L
        val vip_etime = 0L
        var login_time = 0L
        var login_ip = ""
        /**
         * A type missing from TYPE_NAMES is shown as it stands: type guest gives guest.
         */
        val connect_type_name = TYPE_NAMES[connect_type] ?: connect_type
    }

    /**
     * One bookmark upload; id also names its body in files as bookmark/<id>.json, and hashcode is
     * the md5 of that body.
     */
    private class Backup(
        val id: Int,
        val hashcode: String,
        val member_id: String,
        val file_url: String,
        val create_time: Long,
        val version_code: Int,
    )

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private lateinit var url: String
    private lateinit var data: JsonObject
    private val users = ArrayList<User>()
    /**
     * Maps an auth token to a user id. Every login adds a token and keeps the old ones; only
     * logoffUser removes them.
     */
    private val tokens = HashMap<String, Int>()
    /**
     * Maps a mobile to its latest SMS code. A new sendSms overwrites it and a successful SMS login
     * removes it, so each code works once.
     */
    private val smsCodes = HashMap<String, String>()
    private val backups = ArrayList<Backup>()
    /**
     * Bodies served under /files/, keyed by the path after that prefix, such as head/2.png.
     */
    private val files = HashMap<String, ByteArray>()
    private val devices = ArrayList<JsonObject>()
    private val feedback = ArrayList<JsonObject>()
    /**
     * One counter for user ids, head image names and backup ids, so each kind skips numbers: a
     * first user gets 1, a head upload 2, the next user 3.
     */
    private var serial = 0

    /** Listens on 127.0.0.1 (port 0 picks a free one) and returns the server's URL, ending in '/'. */
    fun start(port: Int = 0): String {
        // Port 0 lets the system choose a port; a backlog of 0 means the system default.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        url = "http://127.0.0.1:${http.address.port}/"
        // Every {host} in data.json becomes this server's URL before parsing, so links in config
        // and the lists point back here; this needs url set first.
        data = JsonParser.parseString(File(home, "data.json").readText().replace("{host}", url)).asJsonObject
        http.createContext("/api/", ::api)
        // Only the last name of the path is looked up, so /static/a/b.png serves static/b.png. A
        // missing file or a folder gives null and so a 404.
        http.createContext("/static/") { ex -> serve(ex, File(home, "static/" + File(ex.requestURI.path).name).takeIf { it.isFile }?.readBytes()) }
        // Read under the lock, since call writes files from the api handler.
        http.createContext("/files/") { ex -> serve(ex, synchronized(this) { files[ex.requestURI.path.removePrefix("/files/")] }) }
        http.start()
        server = http
        return url
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The last SMS code issued to mobile, as the SMS would carry it; the app only sends it back. */
    @Synchronized
    fun smsCode(mobile: String): String? = smsCodes[mobile]

    /** Each registerDevice request as it was sent. */
    @Synchronized
    fun devices(): List<JsonObject> = ArrayList(devices)

    /** Each feedBack request as it was sent, with member_id when a logged-in user sent it. */
    @Synchronized
    fun feedback(): List<JsonObject> = ArrayList(feedback)

    private fun api(ex: HttpExchange) {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val envelope = JsonObject()
        try {
            val headers = ex.requestHeaders
            // The appid must match, and the signature is checked over the raw encrypted body. A
            // missing apptime counts as empty, and either failure answers 403 before anything is
            // decrypted.
            if (headers.getFirst("appid") != keys.appId || headers.getFirst("signature") != sign(body, headers.getFirst("apptime").orEmpty())) {
                throw Refusal(403, "签名错误")
            }
            // A body that won't decode, decrypt or parse as a JSON object becomes a 400 refusal.
            val request = try {
                JsonParser.parseString(decrypt(body)).asJsonObject
            } catch (e: Exception) {
                throw Refusal(400, "请求无法解密")
            }
            val answer = synchronized(this) {
                // The route is the path after /api/, so /api/getUserInfo gives getUserInfo. A
                // missing authtoken reads as empty and so matches no login.
                call(ex.requestURI.path.removePrefix("/api/"), request, headers.getFirst("authtoken").orEmpty(), headers.getFirst("versioncode"), ex.remoteAddress.address.hostAddress)
            }
            // Added to every answer. call returns a fresh object, or for config a deep copy, each
            // time, so this never writes into data.
            answer.addProperty("server_time", System.currentTimeMillis())
            envelope.addProperty("code", 200)
            envelope.addProperty("message", "success")
            envelope.addProperty("data", encrypt(gson.toJson(answer)))
        } catch (e: Refusal) {
            envelope.addProperty("code", e.code)
            envelope.addProperty("message", e.message)
        }
        // Kotlin's toByteArray encodes UTF-8, so the length sent counts the bytes of the Chinese
        // messages.
        val bytes = gson.toJson(envelope).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun call(name: String, request: JsonObject, token: String, versionCode: String?, ip: String): JsonObject {
        // A key that is missing or JSON null reads as the empty string.
        fun text(key: String) = request.get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        // Resolves the caller from the authtoken header; an unknown or logged-off token refuses
        // with 401.
        fun user() = tokens[token]?.let { id -> users.first { it.id == id } } ?: throw Refusal(401, "登录已失效，请重新登录")
        fun list(key: String) = JsonObject().apply { add("list", data.get(key)) }
        fun info(user: User) = JsonObject().apply { add("info", gson.toJsonTree(user)) }
        // Backups are appended in upload order, so reversing gives the newest first.
        fun backupList(user: User) = JsonObject().apply { add("list", gson.toJsonTree(backups.filter { it.member_id == user.id.toString() }.reversed())) }
        // Routes by call name. homeAnima with an unknown animation_name answers an empty array,
        // and each of the four list calls reads the data.json key of its own name.
        return when (name) {
            "config" -> data.getAsJsonObject("config").deepCopy()
            "homeAnima" -> JsonObject().apply { add("animation", data.getAsJsonObject("homeAnima").get(text("animation_name")) ?: JsonArray()) }
            "getNavigation", "audioBg", "userHead", "shareImg" -> list(name)
            "sendSms" -> {
                // A missing mobile refuses with 400 before any code is made.
                val mobile = text("mobile").ifEmpty { throw Refusal(400, "请输入手机号") }
                // Six digits, zero-padded: a draw of 4821 gives 004821.
                val code = "%06d".format(random.nextInt(1_000_000))
                smsCodes[mobile] = code
                // Printed because nothing sends the SMS; a person running the server reads it
                // here, and a test reads it through smsCode.
                println("MiaBackend: SMS code for $mobile is $code")
                // The smstoken is random, and no later call checks it.
                JsonObject().apply { addProperty("smstoken", UUID.randomUUID().toString()) }
            }
            "quickLogin" -> {
                // Type sms checks the code and finds the user by mobile, whatever their
                // connect_type. Any other type needs a unionid and finds the user by type and
                // unionid together. With no match a new user is made. Request fields fill a user
                // only at creation, so this never changes an existing user's nickname or photo.
                val type = text("type")
                val mobile = text("mobile")
                val user = if (type == "sms") {
                    // Fails on an empty mobile, on a mobile with no pending code, and on a wrong
                    // code.
                    if (mobile.isEmpty() || smsCodes[mobile] != text("smscode")) throw Refusal(400, "验证码错误")
                    // The code is spent, so a second login with it fails.
                    smsCodes.remove(mobile)
                    users.firstOrNull { it.mobile == mobile }
                } else {
                    if (text("unionid").isEmpty()) throw Refusal(400, "登录信息不完整")
                    users.firstOrNull { it.connect_type == type && it.unionid == text("unionid") }
                } ?: User(++serial, type, text("unionid"), mobile, text("nickname"), request.get("sex")?.asInt ?: 0, text("photo"), text("birthday"), text("push_token")).also {
                    // An empty nickname falls back to username, such as mia3.
                    if (it.nickname.isEmpty()) it.nickname = it.username
                    users += it
                }
                // Every login, by a new or an existing user, records the time and the caller's
                // address.
                user.login_time = System.currentTimeMillis()
                user.login_ip = ip
                // Only a non-empty push_token replaces the stored one.
                if (text("push_token").isNotEmpty()) user.push_token = text("push_token")
                // 32 hex characters: a random UUID with its four dashes dropped. This user's older
                // tokens stay valid.
                val authtoken = UUID.randomUUID().toString().replace("-", "")
                tokens[authtoken] = user.id
                info(user).apply { addProperty("authtoken", authtoken) }
            }
            "getUserInfo" -> info(user())
            "updateUserInfo" -> {
                val user = user()
                // Only keys present change anything: a key sent as JSON null clears the field to
                // empty. The push key sets push_token.
                if (request.has("nickname")) user.nickname = text("nickname")
                if (request.has("sex")) user.sex = request.get("sex").asInt
                if (request.has("birthday")) user.birthday = text("birthday")
                if (request.has("push")) user.push_token = text("push")
                if (request.has("photo")) user.photo = text("photo")
                info(user)
            }
            "updateHead" -> {
                val user = user()
                val image = try {
                    // The MIME decoder ignores line breaks and other characters outside the Base64
                    // alphabet, so wrapped text decodes. It throws only on malformed input such as
                    // bad padding.
                    Base64.getMimeDecoder().decode(text("filebody"))
                } catch (e: IllegalArgumentException) {
                    throw Refusal(400, "头像数据无效")
                }
                // An empty filebody, or one with no Base64 characters, decodes to nothing and is
                // refused too.
                if (image.isEmpty()) throw Refusal(400, "头像数据无效")
                val key = "head/${++serial}.png"
                files[key] = image
                user.photo = url + "files/" + key
                info(user)
            }
            "logoffUser" -> {
                val user = user()
                users.remove(user)
                // Removing from the values view drops those entries from the map, so every token
                // of this user, including the one used here, answers 401 afterwards.
                tokens.values.removeAll { it == user.id }
                // filter copies the matches first, so removing from backups inside forEach doesn't
                // disturb the loop.
                backups.filter { it.member_id == user.id.toString() }.forEach {
                    backups.remove(it)
                    files.remove("bookmark/${it.id}.json")
                }
                JsonObject()
            }
            "registerDevice" -> {
                // Stored exactly as sent; no login is needed.
                devices += request
                JsonObject()
            }
            "feedBack" -> {
                // Login is optional here: a known token adds member_id to the stored request, and
                // an unknown one just leaves it out.
                tokens[token]?.let { request.addProperty("member_id", it.toString()) }
                feedback += request
                JsonObject()
            }
            "bookmark" -> {
                val user = user()
                val body = text("body")
                // The same serial number names the stored body and the backup's id.
                val id = ++serial
                files["bookmark/$id.json"] = body.toByteArray()
                // version_code comes from the versioncode header; a missing or non-numeric header
                // gives 0.
                backups += Backup(id, md5(body), user.id.toString(), "${url}files/bookmark/$id.json", System.currentTimeMillis(), versionCode?.toIntOrNull() ?: 0)
                // Answers the caller's whole backup list, newest first, not just the new entry.
                backupList(user)
            }
            "bookmarkQuery" -> backupList(user())
            else -> throw Refusal(404, "没有这个接口: $name")
        }
    }

    private fun serve(ex: HttpExchange, bytes: ByteArray?) {
        if (bytes == null) {
            // A length of -1 sends no body.
            ex.sendResponseHeaders(404, -1)
            ex.close()
            return
        }
        // The type follows the path's extension. Anything else, including the bookmark .json
        // files, goes out as JSON.
        val type = when (File(ex.requestURI.path).extension) {
            "png" -> "image/png"
            "wav" -> "audio/wav"
            "html" -> "text/html; charset=UTF-8"
            else -> "application/json; charset=UTF-8"
        }
        ex.responseHeaders.add("Content-Type", type)
        if (ex.requestMethod == "HEAD") {
            // The length without the body, as a download's length check asks for it.
            ex.responseHeaders.set("Content-Length", bytes.size.toString())
            ex.sendResponseHeaders(200, -1)
            ex.close()
            return
        }
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    // The interceptor signs the body as sent: md5 of the sorted characters of md5(body) + secret, then apptime.
    private fun sign(body: String, apptime: String) = md5((md5(body) + keys.secret).toCharArray().sorted().joinToString("") + apptime)

    /**
     * Lowercase hex of the UTF-8 bytes, two digits per byte. A negative byte formats unsigned, so
     * -1 gives ff.
     */
    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    // AES/CBC with PKCS#7 padding (named PKCS5Padding on the JVM), Base64 with '+', '/', '=' sent as '_', '-', '.'.
    private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        // A new Cipher is built for every call, since a Cipher holds state between init and
        // doFinal. The key and IV are the UTF-8 bytes of password and iv, so password must be 16,
        // 24 or 32 bytes and iv 16 bytes, or init throws.
        init(mode, SecretKeySpec(keys.password.toByteArray(), "AES"), IvParameterSpec(keys.iv.toByteArray()))
    }

    private fun decrypt(text: String): String {
        // Undoes encrypt's character swap before the standard decoder. A wrong key, IV or padding
        // throws, which api turns into a 400.
        val base64 = text.replace('_', '+').replace('-', '/').replace('.', '=')
        return cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64)).toString(Charsets.UTF_8)
    }

    /**
     * Encrypts the UTF-8 bytes of text, the inverse of decrypt.
     */
    private fun encrypt(text: String): String = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray()))
        .replace('+', '_').replace('/', '-').replace('=', '.')

    companion object {
        // Display names for connect_type, keyed by the type values a login sends.
        private val TYPE_NAMES = mapOf(
            "visitor" to "游客", "sms" to "手机验证码", "mobile" to "手机号", "wechat" to "微信",
            "qq" to "QQ", "weibo" to "微博", "apple" to "Apple",
        )

        /** Standalone: serves on 127.0.0.1 at the port of the app's mia_host (8090), or the one an argument gives. */
        @JvmStatic
        fun main(args: Array<String>) {
            // A non-numeric argument makes toInt throw, and the server doesn't start.
            val port = args.firstOrNull()?.toInt() ?: URI(appString("mia_host")).port
            // The server checks requests with the app's own keys, so an app built from the same
            // config.xml talks to it unchanged.
            val url = MiaBackend(appKeys()).start(port)
            println("Mia backend stand-in listening on $url")
        }

        /** The app's own transport keys, from its res/values/config.xml. */
        fun appKeys() = Keys(appString("mia_app_id"), appString("mia_aes_password"), appString("mia_aes_iv"), appString("mia_secret"))

        private fun appString(name: String): String {
            // The path is relative to the working directory, so this must run from the folder
            // holding src/main/res. Each call parses the file anew, four times for appKeys.
            val strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(File("src/main/res/values/config.xml")).getElementsByTagName("string")
            // first throws NoSuchElementException when no string has that name.
            return (0 until strings.length).map { strings.item(it) as Element }.first { it.getAttribute("name") == name }.textContent
        }
    }
}
