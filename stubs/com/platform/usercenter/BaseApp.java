// Stand-in for the account SDK's BaseApp (vendor sign-in SDK, not served): the application context the SDK was given.
package com.platform.usercenter;

import android.content.Context;

public final class BaseApp {
    public static Context mContext;

    private BaseApp() {
    }
}
