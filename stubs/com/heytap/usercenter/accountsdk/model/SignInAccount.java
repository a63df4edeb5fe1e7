// Stand-in for the account SDK's SignInAccount (vendor sign-in SDK, not served): the result of a sign-in query.
package com.heytap.usercenter.accountsdk.model;

public class SignInAccount {
    public boolean isLogin;
    public String resultCode;
    public String resultMsg;
    public String token;
}
