// Stand-in for the account SDK's AcAccountInfo (vendor sign-in SDK, not served): the signed-in user's names.
package com.platform.usercenter.account.ams.ipc;

public class AcAccountInfo {
    private String userName;
    private String accountName;

    public String getUserName() {
        return userName;
    }

    public String getAccountName() {
        return accountName;
    }
}
