/*
 * Stand-in for the search-suggestion server that the home page's search box asks while the user types
 * (MiaSearchEntranceActivity.onInputChanged: GET sugrec?prod=wise&wd=<text> at the suggest.host setting).
 * The real one is outside, so this small server answers on this machine from the word list beside this
 * file: the words that begin with the typed text, then those that contain it, ten at most, as
 * {"q": text, "g": [{"type": "sug", "q": word}, ...]}.
 */
package suggest

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class SuggestServer(private val home: File = File("stubs/server/suggest")) {
    private var server: HttpServer? = null
    /**
     * Read on the first request, not at construction. Lines are trimmed and blank ones dropped, so
     * a missing words.txt only shows up then.
     */
    private val words by lazy { File(home, "words.txt").readLines().map { it.trim() }.filter { it.isNotEmpty() } }

    /** Listens on 127.0.0.1 (port 0 picks a free one) and returns the server's URL, ending in '/'. */
    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        // Splits the raw query on '&' and each pair at its first '=', then decodes both parts. So
        // wd=a%20b gives "a b", and a bare key gets "". A repeated key keeps its last value.
        http.createContext("/sugrec") { ex ->
            val query = ex.requestURI.rawQuery.orEmpty().split('&').map { it.split('=', limit = 2) }
                .associate { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
            // A request without wd suggests nothing.
            val body = suggest(query["wd"].orEmpty()).toString().toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun suggest(text: String): JsonObject {
        // Matching is case-insensitive. Prefix matches come first; since they also contain the
        // text, distinct keeps them in their first place. With apple, pineapple and map, "ap"
        // gives apple, pineapple, map. Blank text gives no words.
        val found = if (text.isBlank()) emptyList() else
            (words.filter { it.startsWith(text, true) } + words.filter { it.contains(text, true) }).distinct().take(10)
        return JsonObject().apply {
            addProperty("q", text)
            add("g", JsonArray().apply {
                found.forEach { add(JsonObject().apply { addProperty("type", "sug"); addProperty("q", it) }) }
            })
        }
    }
}
