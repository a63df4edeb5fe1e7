/*
 * Builds a log message about an app-enter event lazily, so the text is formed only if get is
 * called. Type 0 yields the observer text with the target name; any other type yields the
 * switch-observer text with the whole info object.
 */
package gamesound;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.addon.MelodyAppEnterInfo;

import java.util.function.Supplier;

public final class AppEnterSupplier implements Supplier {
    public final int type;
    public final MelodyAppEnterInfo info;

    public AppEnterSupplier(MelodyAppEnterInfo info, int type) {
        this.type = type;
        this.info = info;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return SettingsValueFunction.concat("mAppObserver.onAppEnter: ", this.info.getTargetName());
            default:
                return "OplusAppSwitchManager OnAppSwitchObserver: onActivityEnter , info = " + this.info;
        }
    }
}
