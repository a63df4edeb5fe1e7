// Stand-in for the account SDK's RefreshTokenRequest (vendor sign-in SDK, not served): the request
// that asks for fresh tokens. The app only hands it on, so it is just the type here.
package com.platform.usercenter.account.ams.apis.beans;

public class RefreshTokenRequest {
}
