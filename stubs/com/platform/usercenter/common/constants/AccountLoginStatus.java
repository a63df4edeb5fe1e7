// Stand-in for the account SDK's AccountLoginStatus (vendor sign-in SDK, not served).
package com.platform.usercenter.common.constants;

public enum AccountLoginStatus {
    LOGIN,
    LOGOUT
}
