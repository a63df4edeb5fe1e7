// Stand-in for the account SDK's Submitter (vendor sign-in SDK, not served): receives the answer of an account request.
package com.platform.usercenter.common.util;

public interface Submitter {
    void submit(Object result);
}
