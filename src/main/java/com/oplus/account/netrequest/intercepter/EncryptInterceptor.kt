/*
 * Encrypts the bodies of marked POST requests before they are sent, working as an OkHttp
 * interceptor. A request passes through unchanged unless it is not ignored, carries AcNeedEncrypt
 * and a GET or POST annotation, and is not a debug skip. A marked GET is rebuilt with no body. A
 * marked POST with a body gets that body replaced by the string generateEncryptV1Body builds. That
 * string joins, with dots, keyB and keyC, each RSA-encrypted with the stored public key and
 * Base64-encoded, followed by a signature of the body text.
 */
package com.oplus.account.netrequest.intercepter

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.GET as HttpGet
import retrofit2.http.POST as HttpPost
import okio.Buffer
import com.oplus.account.netrequest.annotation.AcNeedEncrypt
import okhttp3.internal.http.RealInterceptorChain
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import app.qualifier.AcLog
import app.util.SharedUtils
import app.util.SharedUtils.Companion.getAnnotation
import app.utils.CommonUtils
import utils.SignUtils
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import javax.crypto.Cipher

class EncryptInterceptor : AcBaseInterceptor() {

    /**
     * Read only inside generateEncryptV1Body's try block, so an unset value is caught there and
     * surfaces as the IOException.
     */
    lateinit var context: Context

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The chain is assumed to be a RealInterceptorChain, and any other chain fails this cast.
        val realChain = chain as RealInterceptorChain
        val request = chain.request()
        if (isIgnoreIntercept(request)) {
            AcLog.debug(TAG, "ignore intercept!")
            return realChain.proceed(chain.request())
        }
        // The checks run in this order, and the first one that matches sends the request on
        // unchanged.
        if (request.getAnnotation(AcNeedEncrypt::class.java) == null) {
            AcLog.debug(TAG, "ignore intercept! AcNeedEncrypt null")
            return realChain.proceed(chain.request())
        }

        // If both GET and POST are present, GET wins.
        val httpMethodAnno =
            if (request.getAnnotation(GET::class.java) != null) request.getAnnotation(GET::class.java
            ) else request.getAnnotation(POST::class.java)
        if (httpMethodAnno == null) {
            AcLog.debug(TAG, "ignore intercept! httpMethodAnno null")
            return realChain.proceed(chain.request())
        }
        if (isDebugSkipInterceptor(request)) {
            AcLog.debug(TAG, "ignore intercept! debug skip")
            return realChain.proceed(chain.request())
        }
        // A GET is rebuilt with method GET and a null body, so nothing is encrypted and no body
        // goes out.
        if (httpMethodAnno is HttpGet) {
            AcLog.debug(TAG, "ignore intercept! Get Method Request")
            val requestBuilder = request.newBuilder()
            requestBuilder.method("GET", null)
            return realChain.proceed(requestBuilder.build())
        }
        AcLog.debug(TAG, "Post Method Request prepare to encrypt body:" + request.body)
        val originBody = request.body
        return if (httpMethodAnno is HttpPost) {
            // With no body there is nothing to encrypt, so the request is sent as it is.
            if (originBody == null) {
                realChain.proceed(chain.request())
            } else {
                AcLog.debug(TAG, "begin encrypt........")
                // On any failure the encryption throws an IOException, and the request is not
                // sent.
                val encryptBody = generateEncryptV1Body(originBody).toRequestBody(
                    "application/json; charset=UTF-8".toMediaTypeOrNull()
                )
                val requestBuilder = request.newBuilder()
                requestBuilder.method("POST", encryptBody)
                realChain.proceed(requestBuilder.build())
            }
        } else {
            realChain.proceed(chain.request())
        }
    }

    /**
     * Any exception in the steps below, including a missing key or an unset context, is rethrown
     * as an IOException that keeps the cause, and intercept lets it propagate so the call fails.
     */
    private fun generateEncryptV1Body(body: RequestBody): String {
        AcLog.debug(TAG, "generateEncryptV1Body begin!!!!")
        val keyB = SignUtils.keyB
        val keyC = SignUtils.keyC
        // The empty start value is never returned: the try either assigns the result or the catch
        // throws.
        var encryptResult = ""
        try {
            val cu = Buffer()
            body.writeTo(cu)
            val bodyText = cu.readString(StandardCharsets.UTF_8)
            AcLog.debug(TAG, "read body content length is:" + bodyText.length)
            val pubkeyStr = CommonUtils.getRsaPublicKey(context)
            var pubKeyBytes: ByteArray? = null
            if (!TextUtils.isEmpty(pubkeyStr)) {
                // Decode the hex-encoded public key
                pubKeyBytes = ByteArray(pubkeyStr.uppercase(Locale.getDefault()).length / 2)
                val chars = pubkeyStr.uppercase(Locale.getDefault()).toCharArray()
                val mapping = "0123456789ABCDEF"
                for (i in pubKeyBytes.indices) {
                    pubKeyBytes[i] =
                        ((mapping.indexOf(chars[i * 2]).toByte().toInt() shl 4) or mapping.indexOf(
                            chars[i * 2 + 1]
                        ).toByte().toInt()).toByte()
                }
            }

            // If the key string was empty, pubKeyBytes is still null here and the spec constructor
            // throws, which lands in the catch below.
            val keyB_rsa_pub =
                X509EncodedKeySpec(
                    pubKeyBytes
                )
            val factory_keyB = KeyFactory.getInstance("RSA")
            val pubKey_keyB = factory_keyB.generatePublic(keyB_rsa_pub)
            val cipher_keyB = Cipher.getInstance(RSA_KEY_ALGORITHM)
            cipher_keyB.init(Cipher.ENCRYPT_MODE, pubKey_keyB)
            val outputBytes_keyB: ByteArray = cipher_keyB.doFinal(keyB)
            val cipherB_keyB = Base64.encodeToString(outputBytes_keyB, Base64.NO_WRAP)
            // keyC is wrapped the same way, with its own spec, factory and cipher built from the
            // same public key bytes.
            val keyC_rsa_pub =
                X509EncodedKeySpec(
                    pubKeyBytes
                )
            val factory_keyC = KeyFactory.getInstance("RSA")
            val pubKey_keyC = factory_keyC.generatePublic(keyC_rsa_pub)
            val cipher_keyC = Cipher.getInstance(RSA_KEY_ALGORITHM)
            cipher_keyC.init(Cipher.ENCRYPT_MODE, pubKey_keyC)
            val outputBytes_keyC: ByteArray = cipher_keyC.doFinal(keyC)
            val cipherB_keyC = Base64.encodeToString(outputBytes_keyC, Base64.NO_WRAP)
            // The order of the three parts is fixed: wrapped keyB, then wrapped keyC, then the
            // value SignUtils.sign returns for keyB, the body text and keyC.
            encryptResult =
                "$cipherB_keyB.$cipherB_keyC.${SignUtils.sign(keyB, bodyText, keyC)}"
            AcLog.debug(TAG, "Encrypt result is:$encryptResult")
        } catch (ex: Exception) {
            AcLog.debug(TAG, "generateEncryptV1Body error：" + ex.message)
            ex.printStackTrace()
            throw IOException("generateEncryptV1Body error", ex)
        }
        return encryptResult
    }

    companion object {
        private const val TAG = "AcIntercept.Encrypt"

        /**
         * The same transformation is used for the ciphers that wrap keyB and keyC.
         */
        private const val RSA_KEY_ALGORITHM = "RSA/NONE/OAEPPadding"

    }
}
