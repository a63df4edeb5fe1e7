/*
 * OkHttp interceptor that, once the request has gone through, replaces the response body with the
 * AES/CTR decryption of its Base64 text, but only for requests carrying AcNeedEncrypt. Requests
 * flagged by isIgnoreIntercept are passed on untouched. The debug-skip check and HTTP codes 233
 * and 222 return the raw response. The decrypted text becomes a new JSON body on a copy of the
 * response, so headers and status are kept.
 */
package com.oplus.account.netrequest.intercepter;

import android.text.TextUtils;
import android.util.Base64;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.internal.http.RealInterceptorChain;
import crypto.AesConstants;
import app.qualifier.AcLog;
import app.util.SharedUtils;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealInterceptorChain;

public final class DecryptInterceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Decrypt";

    /**
     * Static and shared by every instance, so every response is decrypted with the same key and
     * the same IV.
     */
    public static final byte[] keyBytes = AesConstants.KEY_BYTES;
    public static final byte[] ivBytes = AesConstants.IV_BYTES;
    public final MediaType jsonMediaType;

    public DecryptInterceptor() {
        jsonMediaType = MediaType.get("application/json; charset=UTF-8");
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        if (isIgnoreIntercept(request)) {
            AcLog.d(TAG, "ignore intercept!");
            return realChain.proceed(request);
        }
        // The request always proceeds before the annotation and code checks, so those checks only
        // decide whether the body is rewritten, never whether the call is made.
        Response response = realChain.proceed(request);
        AcNeedEncrypt needEncrypt = SharedUtils.getAnnotation(request, AcNeedEncrypt.class);
        if (needEncrypt == null) {
            AcLog.d(TAG, "ignore intercept! AcNeedEncrypt null");
            return response;
        }
        if (isDebugSkipInterceptor(request)) {
            AcLog.d(TAG, "ignore intercept! debug skip");
            return response;
        }
        if (233 == response.code()) {
            AcLog.d(TAG, "not intercept!, response http code is: " + response.code());
            return response;
        }
        final byte[] KEY_BYTES = keyBytes;
        final byte[] IV_BYTES = ivBytes;

        if (222 == response.code()) {
            return response;
        }
        // Reading the body as a string consumes it, so the original body cannot be returned
        // afterwards; that is why a new body is built below.
        String base64Data = response.body().string();
        String decryptBody = "";
        try {
            byte[] encryptedData = Base64.decode(base64Data, Base64.NO_WRAP);
            SecretKeySpec secretKey = new SecretKeySpec(KEY_BYTES, "AES");
            // CTR without padding keeps lengths equal, so 12 decoded bytes give exactly 12
            // plaintext bytes.
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            IvParameterSpec ivSpec = new IvParameterSpec(IV_BYTES);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            byte[] decryptedData = cipher.doFinal(encryptedData);
            decryptBody = new String(decryptedData, AesConstants.CHARSET);
        } catch (Exception e) {
            AcLog.e("AcIntercept.Aes", "decrypt base64Data:" + base64Data);
            AcLog.e("AcIntercept.Aes", "decrypt Exception:" + e.getMessage());
            e.printStackTrace();
            // Any Base64 or cipher failure surfaces to callers as an IOException, after the raw
            // body has been logged.
            throw new IOException("decrypt response failed", e);
        }
        // An empty result is only logged; an empty JSON body is still returned.
        if (TextUtils.isEmpty(decryptBody)) {
            AcLog.e(TAG, "intercept decryptedBody is empty");
        }
        // The content type is always set to JSON UTF-8, whatever the server sent.
        ResponseBody body = ResponseBody.create(decryptBody, jsonMediaType);
        Response.Builder responseBuilder = response.newBuilder();
        responseBuilder.body(body);
        return responseBuilder.build();
    }
}
