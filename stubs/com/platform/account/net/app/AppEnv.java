// Stand-in for the account network SDK's AppEnv (vendor SDK, not served): the server environment
// an app's requests go to. Callers only ask whether it is the release one.
package com.platform.account.net.app;

public enum AppEnv {
    RELEASE
}
