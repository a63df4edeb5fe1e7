// Stand-in for the account network SDK's context holder (vendor SDK, not served): the context and
// app config that the SDK's network clients read. Nothing in the app hands the SDK a config, so
// appConfig stays null and the clients take their defaults.
package com.platform.account.net;

import android.content.Context;

import com.oplus.melody.common.util.AppContext;
import com.platform.account.net.app.AppConfig;

public final class NetContext {
    public static Context context = AppContext.context;
    public static AppConfig appConfig;
}
