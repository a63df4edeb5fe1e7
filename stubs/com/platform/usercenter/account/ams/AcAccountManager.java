// Stand-in for the account SDK's AcAccountManager (vendor sign-in SDK, not served): no account app here, so never signed in.
package com.platform.usercenter.account.ams;

import android.content.Context;
import android.content.Intent;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.clients.IAcAccountClient;
import com.platform.usercenter.common.constants.AccountLoginStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AcAccountManager {
    /** Receives trace events; the host sets none here. */
    public interface TraceUploader {
        void upload(String systemId, String logTag, String eventId, java.util.Map<String, String> data);
    }

    private static volatile Context appContext;
    private static volatile AcAccountConfig config;
    private static volatile TraceUploader traceUploader;
    private static final List<AcCallback<?>> LOGOUT_CALLBACKS = new CopyOnWriteArrayList<>();

    private static final IAcAccountClient CLIENT = new IAcAccountClient() {
        @Override
        public AcApiResponse<AcAccountToken> getAccountToken() {
            return AcApiResponse.notLogin();
        }

        @Override
        public boolean isTokenExist() {
            return false;
        }

        @Override
        public void login(Context context, boolean showPage, AcCallback<AcApiResponse<?>> callback) {
            if (callback != null) {
                callback.call(AcApiResponse.notLogin());
            }
        }
    };

    private AcAccountManager() {
    }

    public static void init(Context context, AcAccountConfig accountConfig) {
        appContext = context == null ? null : context.getApplicationContext();
        config = accountConfig;
    }

    public static TraceUploader getTraceUploader() {
        return traceUploader;
    }

    public static void setTraceUploader(TraceUploader uploader) {
        traceUploader = uploader;
    }

    /** The account settings page of the account app; null, as no account app is installed. */
    public static Intent getAccountSettingIntent(Context context) {
        return null;
    }

    public static AccountLoginStatus getAccountLoginStatus() {
        return AccountLoginStatus.LOGOUT;
    }

    public static IAcAccountClient getClient(String appId) {
        return CLIENT;
    }

    public static void registerLogoutCallback(AcCallback<?> callback) {
        if (callback != null) {
            LOGOUT_CALLBACKS.add(callback);
        }
    }

    /** Removes the callbacks of the same class as {@code callback}. */
    public static void unregisterLogoutCallback(AcCallback<?> callback) {
        if (callback == null) {
            return;
        }
        for (AcCallback<?> registered : LOGOUT_CALLBACKS) {
            if (registered.getClass() == callback.getClass()) {
                LOGOUT_CALLBACKS.remove(registered);
            }
        }
    }
}
