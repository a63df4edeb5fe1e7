// Stand-in for the vendor sign-in SDK's verification request (not served).
package com.platform.usercenter.sdk.verifysystembasic.data;

/** What is to be verified: the business that asks and the scene it asks for. */
public final class VerifyParam {
    public final String businessId;
    public final String scene;

    public VerifyParam(String businessId, String scene) {
        this.businessId = businessId;
        this.scene = scene;
    }
}
