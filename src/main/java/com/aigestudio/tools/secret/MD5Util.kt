/*
 * Returns the MD5 digest of the text's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.aigestudio.tools.secret

import androidx.annotation.Keep
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

@Keep
object MD5Util {
    @Keep
    @Throws(NoSuchAlgorithmException::class)
    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray())
        val sb = StringBuilder()
        digest.forEach {
            // Adding 0x100 forces three hex digits, so the substring keeps a leading zero: byte
            // 0x0A gives "10a", then "0a".
            val hex = Integer.toHexString(0xFF and it.toInt() or 0x100)
            sb.append(hex.substring(1, 3))
        }
        return sb.toString()
    }
}
