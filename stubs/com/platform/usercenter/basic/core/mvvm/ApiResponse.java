// Stand-in for the account SDK's ApiResponse (vendor sign-in SDK, not served): one network call's
// outcome, holding the body it brought (null when the call failed).
package com.platform.usercenter.basic.core.mvvm;

public class ApiResponse<T> {
    public final T body;

    public ApiResponse(T body) {
        this.body = body;
    }
}
