// Stand-in for the account SDK's AcCallback (vendor sign-in SDK, not served): a result callback.
package com.platform.usercenter.account.ams.apis;

public interface AcCallback<T> {
    void call(T result);
}
