/*
 * Builds a trace message lazily from one payload, chosen by kind. Kind 0 gives an item's product
 * id, kind 1 a tag, kind 2 a view model's mShowCleanAddress, and any other kind a dress entity's
 * theme id.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.model.db.PersonalDressEntity;

import logging.LogFormat;

import java.util.function.Supplier;

public final class DiscoveryTraceSupplier implements Supplier {
    public final int kind;
    public final Object paramObj1;

    public DiscoveryTraceSupplier(int kind, Object obj) {
        this.kind = kind;
        this.paramObj1 = obj;
    }

    @Override
    public final Object get() {
        Object obj = this.paramObj1;
        switch (this.kind) {
            case 0:
                return "getDiscoveries: select item change,productId:" + ((DiscoveryRecycleItemVO) obj).getProductId();
            case 1: {
                int defaultState = DiscoveryDialogActivity.sDefaultState;
                return "checkBatteryShowVideo tag:" + obj;
            }
            case 2:
                return LogFormat.append(((DiscoveryDialogViewModel) obj).mShowCleanAddress, new StringBuilder("onCleared mShowCleanAddress:"));
            default:
                // Unlike kinds 0 and 2, this branch accepts a null payload and prints null in
                // place of a theme id.
                return "getAttireZipConfig dressEntity:" + ((PersonalDressEntity) obj ==null ? "null" : ((PersonalDressEntity)obj).getThemeId());
        }
    }
}
