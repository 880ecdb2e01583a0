/*
 * onSuccess takes the entity as Any?, so each receiver casts it itself.
 */
package platform

/**
 * What a sign-in platform answers with: the user's profile as a JSON object, or why there is none.
 */
interface PlatformInfoCallback {
    fun onFailed(message: String?)

    fun onSuccess(entity: Any?)
}
