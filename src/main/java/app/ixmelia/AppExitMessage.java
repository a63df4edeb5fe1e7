/*
 * Supplies a log line for an app or activity exiting, built from the info's target name.
 */
package app.ixmelia;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.addon.MelodyAppExitInfo;

import java.util.function.Supplier;

public final class AppExitMessage implements Supplier {
    public final int type;
    public final MelodyAppExitInfo info;

    public AppExitMessage(MelodyAppExitInfo info, int type) {
        this.type = type;
        this.info = info;
    }

    @Override
    public final Object get() {
        // Types 0 and 1 select the onAppExit and onActivityExit texts. Any other value gives
        // onAppExit with a dot after mAppObserver.
        switch (this.type) {
            case 0:
                return SettingsValueFunction.concat("mAppObserver onAppExit:", this.info.getTargetName());
            case 1:
                return SettingsValueFunction.concat("mAppObserver.onActivityExit: ", this.info.getTargetName());
            default:
                return SettingsValueFunction.concat("mAppObserver.onAppExit: ", this.info.getTargetName());
        }
    }
}
