// Stand-in for the account SDK's AcOAuthResult (vendor sign-in SDK, not served): an OAuth authorisation code.
package com.platform.usercenter.account.oauth.beans;

public class AcOAuthResult {
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }
}
