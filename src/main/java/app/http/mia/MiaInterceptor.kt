/*
 * Adds app headers to each call, AES-encrypts and remaps the request body, and signs it from its
 * MD5, config.secret and the timestamp sent in apptime. On a successful JSON reply with code 200,
 * the data field is unmapped, decrypted and put back as a nested object in a new body. Other codes
 * show the server message as a toast, and 401 also clears the stored user and token.
 */
package app.http.mia

import android.util.Log
import android.widget.Toast
import com.aigestudio.tools.secret.AESUtil
import com.aigestudio.tools.secret.MD5Util
import com.valmevik.lib.MiaHttpServiceConfig
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class MiaInterceptor(private val config: MiaHttpServiceConfig) : Interceptor {
    @SuppressWarnings("KotlinConstantConditions")
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestOrigin = chain.request()
        // One timestamp feeds both the apptime header and the signature, so the two always agree.
        val timestamp = System.currentTimeMillis()
        val requestBuilder = requestOrigin.newBuilder()
        requestBuilder.addHeader("Content-Type", "application/json; charset=UTF-8")
        requestBuilder.addHeader("appid", config.appId)
        requestBuilder.addHeader("apptime", timestamp.toString())
        requestBuilder.addHeader("versioncode", config.version.toString())
        requestBuilder.addHeader("channelcode", config.channel)
        // Read anew on each call, so a token cleared after a 401 is sent empty next time.
        requestBuilder.addHeader("authtoken", MiaLib.preference().http().token)
        requestBuilder.addHeader("Referer", config.referer)

        val buffer = Buffer()
        // Requires a request body; the !! throws NullPointerException for requests without one.
        val requestBody: RequestBody = requestOrigin.body()!!
        requestBody.writeTo(buffer)
        // 获取Body
        var requestBodyString = buffer.readString(Charsets.UTF_8)
        // 加密数据
        try {
            requestBodyString = AESUtil.encrypt(requestBodyString, config.password, config.iv)
            // Swaps +, / and = for _, - and ., so ab+/c= is sent as ab_-c. and the reply side
            // undoes this.
            requestBodyString = requestBodyString.replace("+", "_")
            requestBodyString = requestBodyString.replace("/", "-")
            requestBodyString = requestBodyString.replace("=", ".")
        } catch (e: Throwable) {
            // 加密失败时发送原始Body
        }
        // 签名: md5(body)+secret 的字符排序后拼接时间戳, 再取md5
        val sign: String = MD5Util.md5(requestBodyString) + config.secret

        val charArray: Array<Char> = sign.toCharArray().toTypedArray()
        if(charArray.size > 1){
            // Orders characters by code point, so digits come before lowercase letters: cab sorts
            // to abc, and with timestamp 123 it gives abc123 to hash.
            charArray.sort()
        }
        val sortedSign = charArray.joinToString("") + timestamp.toString()

        val signature = MD5Util.md5(sortedSign)
        requestBuilder.addHeader("signature", signature)
        // Keeps the original method and content type but sends the possibly encrypted string in
        // place of the original body.
        val request: Request = requestBuilder.method(requestOrigin.method(), RequestBody.create(requestBody.contentType(), requestBodyString)).build()
        var response = chain.proceed(request)
        if (response.isSuccessful) {
            var jsonObject: JSONObject? = null
            val source = response.body()?.source() ?: return response
            // Buffers the whole body and reads a clone, so the response body stays readable for
            // the caller.
            source.request(Long.MAX_VALUE)
            val responseBody = source.buffer().clone().readString(Charsets.UTF_8)
            try {
                jsonObject = JSONObject(responseBody)
                Log.e("okHttp:", jsonObject.toString())
            } catch (e: JSONException) {
                // 非JSON响应原样返回
            }
            if (jsonObject == null) {
                return response
            }


            val code = jsonObject.optInt("code", 0)
            if (code == 401) {
                //清楚用户信息及Token
                MiaLib.preference().user().userInfo = ""
                MiaLib.preference().http().token = ""
            }
            // A missing code defaults to 0, so replies without one take this branch, and 401
            // replies reach it too after clearing.
            if (code != 200) {
                GlobalScope.launch(Dispatchers.Main) {
                    if (jsonObject.has("message")) {
                        val message = jsonObject.getString("message")
                        if (message.isNotEmpty()) {
                            Toast.makeText(config.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                return response
            }
            // optString yields an empty string when data is absent, which leaves the response
            // unchanged.
            var jsonStr = jsonObject.optString("data")
            if (!jsonStr.isEmpty()) {
                // 解密数据
                jsonStr = jsonStr.replace("_", "+")
                jsonStr = jsonStr.replace("-", "/")
                jsonStr = jsonStr.replace(".", "=")

                try {
                    jsonStr = AESUtil.decrypt(jsonStr, config.password, config.iv)
                } catch (e: Throwable) {
                    // 解密失败时保留原数据
                }

                // Needs the resulting text to parse as a JSON object, otherwise JSONException
                // escapes intercept.
                jsonObject.put("data", JSONObject(jsonStr))
                Log.e("okHttp:", jsonObject.toString())
                response = response.newBuilder().body(ResponseBody.create(response.body()!!.contentType(), jsonObject.toString())).build()
                return response
            }
        }
        return response
    }
}
