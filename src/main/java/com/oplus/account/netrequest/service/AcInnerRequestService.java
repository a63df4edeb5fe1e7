/*
 * Retrofit interface for a built-in call that fetches the initial host configuration, with its
 * response marked for decryption.
 */
package com.oplus.account.netrequest.service;

import com.oplus.account.netrequest.annotation.AcIgnoreIntercept;
import com.oplus.account.netrequest.annotation.AcNeedEncrypt;
import com.oplus.account.netrequest.bean.AcCommonResponse;
import com.oplus.account.netrequest.bean.AcGetInitHostResponse;
import com.oplus.account.netrequest.intercepter.AcInitInterceptor;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * 内置请求方法
 */
@Keep
public interface AcInnerRequestService {

    /**
     * AcInitInterceptor is excluded for this call. AcNeedEncrypt makes DecryptInterceptor decrypt
     * the reply. The leading slash resolves the path from the host root.
     */
    @AcIgnoreIntercept(AcInitInterceptor.class)
    @AcNeedEncrypt(version = "v1")
    @POST("/config-web/domain-config")
    Call<AcCommonResponse<AcGetInitHostResponse, Object>> requestInitHostConfig();
}
