/*
 * Builds log messages lazily, chosen by kind, so the string is only assembled when get is called.
 * Kind 0 reports a Configuration's font scale, kind 1 the activity's previous state followed by
 * NOT_FOUND, and any other kind an Integer result code.
 */
package com.oplus.melody.app.discovery;

import android.content.res.Configuration;

import n0.EarphoneStateMapper;

import java.util.function.Supplier;

public final class DiscoveryStateLogSupplier implements Supplier {
    public final int kind;
    /**
     * Its type must match the kind, or the cast fails: a Configuration for 0, a
     * DiscoveryDialogActivity for 1, and an Integer otherwise.
     */
    public final Object payload;

    public DiscoveryStateLogSupplier(int kind, Object obj) {
        this.kind = kind;
        this.payload = obj;
    }

    @Override
    public final Object get() {
        Object obj = this.payload;
        switch (this.kind) {
            case 0: {
                int defaultState = DiscoveryDialogActivity.sDefaultState;
                return "old fontScale:" + ((Configuration) obj).fontScale;
            }
            case 1: {
                int defaultState = DiscoveryDialogActivity.sDefaultState;
                return EarphoneStateMapper.appendIntAndString(new StringBuilder("onVideoStart prevState "), ((DiscoveryDialogActivity) obj).previousState, " NOT_FOUND");
            }
            default:
                return "bindOrUnbindAccount resultCode is " + (Integer) obj;
        }
    }
}
