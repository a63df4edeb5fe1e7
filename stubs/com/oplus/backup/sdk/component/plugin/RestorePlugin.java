// Stand-in for the backup SDK's RestorePlugin (vendor SDK, not served): the plugin a backup host drives; the subclass restores the app's data.
package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

public abstract class RestorePlugin {
    private Context context;
    private BRPluginHandler pluginHandler;
    private BREngineConfig engineConfig;

    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig engineConfig) {
        this.context = context;
        this.pluginHandler = pluginHandler;
        this.engineConfig = engineConfig;
    }

    public Context getContext() {
        return context;
    }

    public BRPluginHandler getPluginHandler() {
        return pluginHandler;
    }

    public BREngineConfig getEngineConfig() {
        return engineConfig;
    }

    public abstract Bundle onPrepare(Bundle data);

    public abstract void onRestore(Bundle data);

    public abstract Bundle onPreview(Bundle data);

    public abstract void onPause(Bundle data);

    public abstract void onContinue(Bundle data);

    public abstract void onCancel(Bundle data);

    public abstract Bundle onDestroy(Bundle data);
}
