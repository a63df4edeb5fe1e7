// Stand-in for the account SDK's IpcAccountEntity (vendor sign-in SDK, not served): an account as read over IPC.
package com.heytap.usercenter.accountsdk.model;

public class IpcAccountEntity {
    public String accountName;
    public String ssoid;
    public String authToken;
}
