// Stand-in for the account SDK's AcAccountToken (vendor sign-in SDK, not served): an access token.
package com.platform.usercenter.account.ams.apis.beans;

public class AcAccountToken {
    private String accessToken;
    private String deviceId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
