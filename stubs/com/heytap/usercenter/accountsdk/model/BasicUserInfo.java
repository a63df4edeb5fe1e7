// Stand-in for the account SDK's BasicUserInfo (vendor sign-in SDK, not served): cached user info.
package com.heytap.usercenter.accountsdk.model;

public class BasicUserInfo {
    /** Time (ms since the epoch) until which the cached info is valid. */
    public long validTime;
}
