// Stand-in for the account SDK's IAcAccountClient (vendor sign-in SDK, not served): account calls for one app id.
package com.platform.usercenter.account.ams.clients;

import android.content.Context;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;

public interface IAcAccountClient {
    AcApiResponse<AcAccountToken> getAccountToken();

    boolean isTokenExist();

    void login(Context context, boolean showPage, AcCallback<AcApiResponse<?>> callback);
}
