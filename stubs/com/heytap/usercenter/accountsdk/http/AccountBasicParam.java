// Stand-in for the sign-in SDK's AccountBasicParam (vendor sign-in SDK, not served): the request
// body that asks for one user's basic info.
package com.heytap.usercenter.accountsdk.http;

public final class AccountBasicParam {
    public final String userId;

    public AccountBasicParam(String userId) {
        this.userId = userId;
    }
}
