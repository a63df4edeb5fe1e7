/*
 * Turns a user id into a user info request. createCall wraps the id in an AccountBasicParam and
 * calls the service's b method, and BaseApiResponse exposes the outcome as LiveData of a
 * CoreResponse.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.http.AccountBasicParam;
import com.heytap.usercenter.accountsdk.http.b_2;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.BaseApiResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

class UserInfoRemoteSource {
    private final b_2 apiService;

    public UserInfoRemoteSource(b_2 service) {
        this.apiService = service;
    }

    public LiveData<CoreResponse<BasicUserInfo>> fetchUserInfo(final String userId) {
        return new BaseApiResponse<BasicUserInfo>() {
            @Override
            public LiveData<ApiResponse<CoreResponse<BasicUserInfo>>> createCall() {
                // The param is built inside createCall, from the userId captured when
                // fetchUserInfo was called.
                AccountBasicParam param = new AccountBasicParam(userId);
                return apiService.b(param);
            }
        }.asLiveData();
    }
}
