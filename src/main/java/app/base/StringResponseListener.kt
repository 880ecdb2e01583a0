/*
 * Callback that receives a response body as a plain string on success.
 */
package app.base

interface StringResponseListener {
    fun onSuccess(response: String)
}
