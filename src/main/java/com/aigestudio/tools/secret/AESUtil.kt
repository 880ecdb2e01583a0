/*
 * Encrypts and decrypts with AES in CBC mode with PKCS7 padding, either as raw bytes or as Base64
 * text. The String overloads only convert: encrypt takes the text's UTF-8 bytes, runs the byte
 * overload and Base64-encodes the result, and decrypt reverses those steps. With no vector,
 * encrypt lets the cipher choose one and puts it in front of the output, and decrypt reads it back
 * from there. Both sides must therefore pass the same vector, or both pass null.
 */
package com.aigestudio.tools.secret

import android.util.Base64
import androidx.annotation.Keep
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@Keep
object AESUtil {
    private const val ALGORITHM = "AES"
    private const val MODE = "CBC"
    private const val PADDING = "PKCS7Padding"
    /**
     * Cipher.getInstance resolves this joined transform name on every call, and a name the
     * provider does not know raises NoSuchAlgorithmException or NoSuchPaddingException.
     */
    private const val METHOD = "$ALGORITHM/$MODE/$PADDING"

    @Keep
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encrypt(text: String, password: String, vector: String? = null, flag: Int = Base64.NO_WRAP): String =
        Base64.encode(encrypt(text.toByteArray(), password, vector), flag).toString(Charsets.UTF_8)

    @Keep
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * The key string's UTF-8 bytes are the raw AES key, so it must be 16, 24 or 32 bytes long or
     * init throws InvalidKeyException, and a given vector must be 16 bytes. Output is padded up to
     * whole 16-byte blocks: 5 input bytes give 16 bytes, or 32 when the chosen vector is
     * prepended.
     */
    fun encrypt(bytes: ByteArray, key: String, vector: String? = null): ByteArray {
        val cipher = Cipher.getInstance(METHOD)
        if (null == vector) {
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), ALGORITHM))
            // The cipher picks a random vector; it goes before the encrypted bytes for decrypt.
            return cipher.iv + cipher.doFinal(bytes)
        } else {
            val skeySpec = SecretKeySpec(key.toByteArray(), ALGORITHM)
            val iv = vector.toByteArray()
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IvParameterSpec(iv))
        }
        return cipher.doFinal(bytes)
    }

    @Keep
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(text: String, password: String, vector: String? = null, flag: Int = Base64.NO_WRAP): String =
        decrypt(Base64.decode(text, flag), password, vector).toString(Charsets.UTF_8)


    @Keep
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(bytes: ByteArray, key: String, vector: String? = null): ByteArray {
        val cipher = Cipher.getInstance(METHOD)
        if (null == vector) {
            // The first 16 bytes are the vector that encrypt picked.
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), ALGORITHM), IvParameterSpec(bytes, 0, 16))
            // Only the bytes after the vector are decrypted, and a wrong key or damaged data
            // usually shows up here as BadPaddingException when the padding check fails.
            return cipher.doFinal(bytes, 16, bytes.size - 16)
        } else {
            val skeySpec = SecretKeySpec(key.toByteArray(), ALGORITHM)
            val iv = vector.toByteArray()
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, IvParameterSpec(iv))
        }
        return cipher.doFinal(bytes)
    }
}
