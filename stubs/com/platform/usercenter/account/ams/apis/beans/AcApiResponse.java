// Stand-in for the account SDK's AcApiResponse (vendor sign-in SDK, not served): code, message and data of an SDK call.
package com.platform.usercenter.account.ams.apis.beans;

public class AcApiResponse<T> {
    public static final int CODE_SUCCESS = 0;
    /** The call needs a signed-in account and none is signed in. */
    public static final int CODE_NOT_LOGIN = -1;

    private final int code;
    private final String msg;
    private final T data;

    public AcApiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> AcApiResponse<T> notLogin() {
        return new AcApiResponse<>(CODE_NOT_LOGIN, "not signed in", null);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
