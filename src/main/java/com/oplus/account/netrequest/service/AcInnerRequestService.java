package com.oplus.account.netrequest.service;

import com.oplus.account.netrequest.annotation.AcIgnoreIntercept;
import com.oplus.account.netrequest.annotation.AcNeedEncrypt;
import com.oplus.account.netrequest.bean.AcCommonResponse;
import com.oplus.account.netrequest.bean.AcGetInitHostResponse;
import com.oplus.account.netrequest.intercepter.AcInitInterceptor;

import keep.KeepApi;

import net.Call;
import http.Endpoint;

/**
 * 内置请求方法
 */
@KeepApi
public interface AcInnerRequestService {

    @AcIgnoreIntercept(AcInitInterceptor.class)
    @AcNeedEncrypt(version = "v1")
    @Endpoint("/config-web/domain-config")
    Call<AcCommonResponse<AcGetInitHostResponse, Object>> requestInitHostConfig();
}
