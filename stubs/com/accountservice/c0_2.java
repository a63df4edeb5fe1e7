// Stand-in for the account SDK's token refresh step (vendor sign-in SDK, not served): it takes the
// answer of a refresh-token request and tells the caller's callback. No account service runs
// here, so a refresh never succeeds and the callback hears "not signed in"; an answer that does
// succeed is passed on as it came.
package com.accountservice;

import android.content.Context;

import app.func.OneArgFunction;

import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.apis.beans.RefreshTokenRequest;
import com.platform.usercenter.account.ams.ipc.AuthResponse;

public final class c0_2 {
    private c0_2() {
    }

    public static void a(Context context, String endpoint, String token, String clientVersion, AuthResponse authResponse,
            OneArgFunction callback, RefreshTokenRequest request, AcApiResponse response) {
        if (callback == null) {
            return;
        }
        if (response != null && response.isSuccess() && response.getData() != null) {
            callback.invoke(response);
        } else {
            callback.invoke(AcApiResponse.notLogin());
        }
    }
}
