package com.oplus.melody.model.db;

import N0.b_2;
import x1.c_2;

/**
 * One adapter for two tables chosen by kind: 0 writes connected_device, any other value writes
 * spine_history_data. a() and c() must switch on the same kind values.
 */
public final class DeviceHistoryInsertAdapter extends b_2 {
    public final int kind;

    public DeviceHistoryInsertAdapter(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override // N0.b_2
    public final void a(c_2 statement, Object arg) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                // Indices 1-7 follow the case-0 column order in c(): id goes to product_id and
                // name to product_name. Reordering either list silently swaps columns.
                ConnectedDevice device = (ConnectedDevice) arg;
                if (device.getId() == null) {
                    statement.h(1);
                } else {
                    statement.F(1, device.getId());
                }
                if (device.getName() == null) {
                    statement.h(2);
                } else {
                    statement.F(2, device.getName());
                }
                if (device.getBrand() == null) {
                    statement.h(3);
                } else {
                    statement.F(3, device.getBrand());
                }
                if (device.getType() == null) {
                    statement.h(4);
                } else {
                    statement.F(4, device.getType());
                }
                if (device.getCoverImage() == null) {
                    statement.h(5);
                } else {
                    statement.F(5, device.getCoverImage());
                }
                if (device.getMacAddress() == null) {
                    statement.h(6);
                } else {
                    statement.F(6, device.getMacAddress());
                }
                // No null branch here because mTime is a primitive long.
                statement.f(7, device.mTime);
                return;
            }
            default: {
                // Indices 1-8 follow the spine_history_data column order in c(). The utc value and
                // the four counts are bound without a null check.
                SpineHistoryEntity history = (SpineHistoryEntity) arg;
                statement.f(1, history.getUtc());
                if (history.getProductName() == null) {
                    statement.h(2);
                } else {
                    statement.F(2, history.getProductName());
                }
                if (history.getProductId() == null) {
                    statement.h(3);
                } else {
                    statement.F(3, history.getProductId());
                }
                if (history.getMacAddress() == null) {
                    statement.h(4);
                } else {
                    statement.F(4, history.getMacAddress());
                }
                statement.f(5, history.getNormalTimes());
                statement.f(6, history.getMildTimes());
                statement.f(7, history.getBadTimes());
                statement.f(8, history.getUnKnowns());
                return;
            }
        }
    }

    @Override // N0.b_2
    public final String c() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                // OR IGNORE keeps the existing row on a constraint conflict. The history insert
                // below uses OR REPLACE and overwrites it instead.
                return "INSERT OR IGNORE INTO `connected_device` (`product_id`,`product_name`,`product_brand`,`product_type`,`cover_image`,`mac_address`,`time`) VALUES (?,?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `spine_history_data` (`utc_time`,`product_name`,`product_id`,`product_mac`,`normal_times`,`mild_times`,`bad_times`,`unknown_times`) VALUES (?,?,?,?,?,?,?,?)";
        }
    }
}
