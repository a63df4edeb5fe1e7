// Stand-in for the account SDK's AuthResponse (vendor sign-in SDK, not served): tokens and their lifetimes.
package com.platform.usercenter.account.ams.ipc;

public class AuthResponse {
    private String idToken;
    private String accessToken;
    private String refreshToken;
    private String pkgSign;
    private String deviceId;
    private String host;
    private long refreshTokenExp;
    private long refreshTokenRfAdv;
    private long accessTokenExp;
    private long accessTokenRfAdv;

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getPkgSign() {
        return pkgSign;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHost() {
        return host;
    }

    public long getRefreshTokenExp() {
        return refreshTokenExp;
    }

    public long getRefreshTokenRfAdv() {
        return refreshTokenRfAdv;
    }

    public long getAccessTokenExp() {
        return accessTokenExp;
    }

    public long getAccessTokenRfAdv() {
        return accessTokenRfAdv;
    }
}
