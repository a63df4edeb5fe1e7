// Stand-in for the account SDK's AcNetworkBase (vendor sign-in SDK, not served): the base of the
// SDK's network requests, and the callback that hears a request's answer.
package com.platform.usercenter.common.net;

import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;

public abstract class AcNetworkBase {
    /** Hears the answer of one request. */
    public interface RequestCallBack {
        void call(AcApiResponse response);
    }
}
