// Stand-in for the account SDK's AcRefreshTokenResponse (vendor sign-in SDK, not served): the tokens a refresh returns.
package com.platform.usercenter.account.ams.apis.beans;

public class AcRefreshTokenResponse {
    private V3TokenResp v3TokenResp;

    public V3TokenResp getV3TokenResp() {
        return v3TokenResp;
    }

    public static class V3TokenResp {
        private String idToken;
        private String accessToken;
        private String refreshToken;

        public String getIdToken() {
            return idToken;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
