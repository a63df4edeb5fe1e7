/*
 * Watches responses for HTTP code 222. The whole body is read, Base64-decoded and turned into a
 * lowercase hex string, which is saved under key_rsa_pubkey in the preferences store reached
 * through mContext. The request is then sent again down the chain. The save runs under a lock on
 * CommonUtils and resets CommonUtils.rsaKeyLoaded to false, so mContext must be set before a 222
 * response arrives.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import app.callbacks.AppUtils;
import app.qualifier.AcLog;
import app.utils.CommonUtils;
import app.utils.PreferencesStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/**
 * Description: intercept response if there is a public key return 222 code
 * For reading response body:
 * DO NOT MODIFY response body
 * DO NOT MODIFY details in original response except body
 */
public final class PublicKeyInterceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Code222";

    private static final int HEX_VISIBLE_BITS = 0xff;
    private static final int SERVER_CODE = 222;

    public Context mContext;

    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        if (isIgnoreIntercept(request)) {
            AcLog.log(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        // Proceed request
        Response response = chain.proceed(request);
        if (SERVER_CODE != response.code()) {
            // If response not abnormal.
            AcLog.log(TAG, "not intercept!, response http code is: " + response.code());
            return response;
        }
        // If not ResponseBody, it means there's something wrong, return directly.
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            AcLog.log(TAG, "Server Code 222 but body null return.");
            return response;
        }
        long contentLength = responseBody.contentLength();
        // A body longer than Integer.MAX_VALUE cannot fit in one byte array, so it is rejected
        // before reading. An unknown length (-1) passes this check.
        if (contentLength > Integer.MAX_VALUE) {
            throw new IOException("Cannot buffer entire body for content length: " + contentLength);
        }
        BufferedSource source = responseBody.source();
        byte[] bytes;
        try {
            bytes = source.readByteArray();
        } catch (Throwable throwable) {
            // The source is closed before the read failure propagates.
            try {
                throw throwable;
            } finally {
                AppUtils.closeWithSuppressed(source, throwable);
            }
        }

        source.close();
        int size = bytes.length;
        // A declared length that differs from the bytes actually read means the body was cut short
        // or overran. An unknown length of -1 skips this check.
        if (contentLength != -1L && contentLength != size) {
            throw new IOException("Content-Length (" + contentLength + ") and stream length (" + size + ") disagree");
        }
        byte[] decodedBytes = Base64.decode(bytes, Base64.NO_WRAP);
        StringBuilder sb = new StringBuilder("");
        String temp;
        for (int i = 0; i < decodedBytes.length; i++) {
            // Masking with 0xff maps a negative byte into 0–255, so -1 becomes ff rather than
            // ffffffff. Single hex digits are then left-padded, so 0x0a becomes 0a.
            temp = Integer.toHexString(topLimitByte(decodedBytes[i]));
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            sb.append(temp);
        }
        String decodeKey = sb.toString();
        // An empty body, or one decoding to no bytes, yields an empty key. The original body was
        // already consumed, so a fresh body is rebuilt from the read bytes.
        if (TextUtils.isEmpty(decodeKey)) {
            AcLog.log(TAG, "decode key failed then return");
            return response.newBuilder().body(ResponseBody.create(responseBody.contentType(), bytes)).build();
        }

        // Store the new RSA public key and clear the stale-key flag
        Context context = mContext;
        synchronized (CommonUtils.class) {
            if (!TextUtils.isEmpty(decodeKey)) {
                AcLog.log("AcIntercept.Rsa", "setNetRequestRsaPublicKey success:" + Thread.currentThread());
                SharedPreferences.Editor editor = PreferencesStore.getInstance(context).editor;
                editor.putString("key_rsa_pubkey", decodeKey);
                editor.commit();
                CommonUtils.rsaKeyLoaded = false;
            }
        }

        AcLog.log(TAG, "Server Code 222 create newRequest proceed request.");

        // The retry sends a copy of the original request to the next interceptor, so this
        // interceptor never checks the second response for 222.
        Request newRequest = request.newBuilder().build();
        return chain.proceed(newRequest);
    }

    private static int topLimitByte(final byte data) {
        return data & HEX_VISIBLE_BITS;
    }
}
