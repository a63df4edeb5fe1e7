// Stand-in for the account SDK's AccountUiCallback (vendor sign-in SDK, not served): the host's UI state for the SDK.
package com.heytap.usercenter.accountsdk;

public interface AccountUiCallback {
    boolean isForeground();

    boolean isShowAcPage();
}
