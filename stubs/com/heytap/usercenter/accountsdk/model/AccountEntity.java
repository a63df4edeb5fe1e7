// Stand-in for the account SDK's AccountEntity (vendor sign-in SDK, not served): the signed-in account.
package com.heytap.usercenter.accountsdk.model;

public class AccountEntity {
    public String accountName;
    public String ssoid;
    public String authToken;
}
