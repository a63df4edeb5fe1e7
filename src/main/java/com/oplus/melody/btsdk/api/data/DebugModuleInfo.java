/*
 * Pairs a debug module number with its log level in a mutable Serializable bean. The no-argument
 * constructor leaves both at 0 for callers that fill it through the setters, and toString prints
 * both values.
 */
package com.oplus.melody.btsdk.api.data;

import java.io.Serializable;

/**
 * The log level of one debug module of a headset.
 */
public class DebugModuleInfo implements Serializable {
    private int module;
    private int level;

    public DebugModuleInfo() {
    }

    public DebugModuleInfo(int module, int level) {
        this.module = module;
        this.level = level;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "DebugModuleInfo{module=" + module + ", level=" + level + "}";
    }
}
