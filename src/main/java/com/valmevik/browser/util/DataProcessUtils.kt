package com.valmevik.browser.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The signing of the one-key login's token exchange: the app's signature, AES of the timestamp and
 * the request's sign.
 */
object DataProcessUtils {
    /** The MD5 of the package's signing certificate in hex, or "" when it has none. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getPackageSign(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val signature = info.signatures?.firstOrNull() ?: return ""
        return md5(signature.toByteArray())
    }

    @JvmStatic
    fun aesEncrypt(data: String, key: String, iv: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        return Base64.encodeToString(cipher.doFinal(data.toByteArray()), Base64.NO_WRAP)
    }

    /** MD5 of the parameters as key=value pairs in key order, joined by '&', then the app key. */
    @JvmStatic
    fun getSign(params: Map<String, String>, appKey: String): String =
        md5((params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + appKey).toByteArray())

    private fun md5(bytes: ByteArray) =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
