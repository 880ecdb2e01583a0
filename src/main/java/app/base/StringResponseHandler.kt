package app.base

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class StringResponseHandler(private val listener: StringResponseListener) : Callback {
    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // Throws NullPointerException when the body is null.
        val responseString = response.body()!!.string()
        listener.onSuccess(responseString)
    }

    /**
     * Empty, so the listener is only called on success.
     */
    override fun onFailure(call: Call, e: IOException) {
    }
}
