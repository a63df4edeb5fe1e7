// Stand-in for the vendor sign-in SDK's verification callback (not served).
package com.platform.usercenter.sdk.verifysystembasic.callback;

public interface VerifySysCallBack {
    /** verified is false with the reason when the verification did not pass. */
    void onResult(boolean verified, String reason);
}
