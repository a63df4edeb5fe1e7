// Stand-in for the account SDK's CoreResponse (vendor sign-in SDK, not served): the answer of an
// account request as the app's code passes it on.
package com.platform.usercenter.basic.core.mvvm;

public class CoreResponse<T> {
}
