// Stand-in for the sign-in SDK's user info service (vendor sign-in SDK, not served): the call that
// fetches a user's basic info.
package com.heytap.usercenter.accountsdk.http;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public interface b_2 {
    LiveData<ApiResponse<CoreResponse<BasicUserInfo>>> b(AccountBasicParam param);
}
