package com.oplus.melody.common.addon;

/**
 * An app or activity that left the foreground: its package or class name and when.
 */
public class MelodyAppExitInfo {
    private final String targetName;
    private final long switchMillis;

    public MelodyAppExitInfo(String targetName, long switchMillis) {
        this.targetName = targetName;
        this.switchMillis = switchMillis;
    }

    /** The package name for an app switch, the activity class name for an activity switch. */
    public String getTargetName() {
        return targetName;
    }

    /** System.currentTimeMillis() at the switch. */
    public long getSwitchMillis() {
        return switchMillis;
    }

    @Override
    public String toString() {
        return "MelodyAppExitInfo{targetName=" + targetName + ", switchMillis=" + switchMillis + '}';
    }
}
