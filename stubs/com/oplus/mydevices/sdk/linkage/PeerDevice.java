// Stand-in for the device-card SDK's PeerDevice (vendor SDK, not served): this phone's state as told to other devices.
package com.oplus.mydevices.sdk.linkage;

public class PeerDevice {
    private final String id;
    private final boolean screenOn;
    private final boolean callActive;
    private final boolean musicActive;
    private final boolean soundEffectSetBySelf;
    private final boolean autoSwitchLinkOpen;

    public PeerDevice(String id, boolean screenOn, boolean callActive, boolean musicActive,
            boolean soundEffectSetBySelf, boolean autoSwitchLinkOpen) {
        this.id = id;
        this.screenOn = screenOn;
        this.callActive = callActive;
        this.musicActive = musicActive;
        this.soundEffectSetBySelf = soundEffectSetBySelf;
        this.autoSwitchLinkOpen = autoSwitchLinkOpen;
    }

    public String getId() {
        return id;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public boolean isCallActive() {
        return callActive;
    }

    public boolean isMusicActive() {
        return musicActive;
    }

    public boolean isSoundEffectSetBySelf() {
        return soundEffectSetBySelf;
    }

    public boolean isAutoSwitchLinkOpen() {
        return autoSwitchLinkOpen;
    }
}
