// Stand-in for the account SDK's Submitter (vendor sign-in SDK, not served): the work item that
// AcIDAccountManager is handed; the app only passes it along.
package com.platform.usercenter.common.util;

public interface Submitter {
}
