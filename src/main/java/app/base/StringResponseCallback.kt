package app.base

import java.io.IOException
import ta.e_2
import ta.f_2
import ta.g0_2

class StringResponseCallback(private val listener: StringResponseListener) : f_2 {
    @Throws(IOException::class)
    override fun onResponse(call: e_2, response: g0_2) {
        // Throws NullPointerException when h is null.
        val responseString = response.h!!.string()
        listener.onSuccess(responseString)
    }

    /**
     * Empty, so the listener only hears successes.
     */
    override fun onFailure(call: e_2, e: IOException) {}
}
