package com.oplus.melody.common.addon;

/**
 * Told when a watched app or activity comes to or leaves the foreground.
 */
public interface MelodyOnAppSwitchObserver {
    void onAppEnter(MelodyAppEnterInfo info);

    void onAppExit(MelodyAppExitInfo info);

    void onActivityEnter(MelodyAppEnterInfo info);

    void onActivityExit(MelodyAppExitInfo info);
}
