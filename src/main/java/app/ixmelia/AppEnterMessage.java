/*
 * Supplies a log line for an app or activity entering, built from the info's target name.
 */
package app.ixmelia;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.addon.MelodyAppEnterInfo;

import java.util.function.Supplier;

public final class AppEnterMessage implements Supplier {
    public final int type;
    public final MelodyAppEnterInfo info;

    public AppEnterMessage(MelodyAppEnterInfo info, int type) {
        this.type = type;
        this.info = info;
    }

    @Override
    public final Object get() {
        // Type 0 gives the onAppEnter text; any other value gives the onActivityEnter text.
        switch (this.type) {
            case 0:
                return SettingsValueFunction.concat("mAppObserver onAppEnter:", this.info.getTargetName());
            default:
                return SettingsValueFunction.concat("mAppObserver.onActivityEnter: ", this.info.getTargetName());
        }
    }
}
