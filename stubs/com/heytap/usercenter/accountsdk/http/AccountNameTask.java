// Stand-in for the account SDK's AccountNameTask (vendor sign-in SDK, not served): the sign-in query callback type.
package com.heytap.usercenter.accountsdk.http;

public final class AccountNameTask {
    private AccountNameTask() {
    }

    public interface onReqAccountCallback<T> {
        void onReqStart();

        void onReqLoading();

        void onReqFinish(T result);
    }
}
