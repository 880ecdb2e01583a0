package oauth

import android.util.Base64
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.URLEncoder
import java.nio.charset.Charset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Adds a "Signature" query parameter to every request. It is an HMAC-SHA1 over a base string made of
 * "GET", the UrlEncoded path "/" and the alphabetically sorted, encoded list of query parameter
 * key/value pairs.
 */
public class OAuthSigningInterceptor : Interceptor {

    /** URL-encodes [source], using "%20" for spaces, "%2A" for '*' and a literal '~'. */
    fun encode(source: String): String =
        URLEncoder.encode(source, "UTF-8")
            .replace("+", "%20")
            .replace("*", "%2A")
            .replace("%7E", "~")

    /**
     * Example: query b=2&a=1 gives "GET&%2F&a%3D1%26b%3D2", because the joined pairs are encoded a
     * second time.
     */
    private fun Request.signatureBaseString(): String {
        // Sort the query parameter names.
        val sortedNames = url().queryParameterNames().sorted()
        val parameterString = StringBuilder()

        sortedNames.forEach {
            parameterString.append("&").append(encode(it)).append("=")
                .append(encode(url().queryParameter(it)!!))
        }

        // Remove the first '&', if there is a parameter at all
        val encodedQueryString = parameterString.toString().removePrefix("&")

        return "GET&${encode("/")}&${encode(encodedQueryString)}"
    }

    /**
     * Construct an HMAC-SHA1 signature by using the HMAC-SHA1 algorithm against the
     * base string with the fixed secret key.
     */
    private fun Request.signatureForString(): String {
        // A new Mac is created on every call, so no Mac state is shared between concurrent
        // requests.
        val mac: Mac =
            Mac.getInstance("HmacSHA1").apply {
                init(
                    SecretKeySpec(
                        "KEY_SECRET_PLACEHOLDER&".
                        toByteArray(Charset.forName("UTF-8")), "HmacSHA1"
                    )
                )
            }

        val data = mac.run {
            doFinal(signatureBaseString().toByteArray(Charset.forName("UTF-8")))
        }

        return Base64.encodeToString(data, Base64.DEFAULT).run {
            // Remove last character, a newline.
          this.substring(0, length - 1)
        }
    }

    @kotlin.jvm.Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // The signature is computed from the URL before the Signature parameter is added, so it
        // never covers itself.
        val interceptedUrl =
            request.url().
                newBuilder()
                .addQueryParameter("Signature", request.signatureForString())
                .build()
        // Only the URL changes. Method, headers and body carry over from the original request.
        val interceptedRequest = request.newBuilder().url(interceptedUrl).build()
        return chain.proceed(interceptedRequest)
    }
}
