/*
 * Binds entity fields to Room insert statements for one of two tables, chosen by kind: 0 writes a
 * ConnectedDevice into connected_device, and any other value writes a SpineHistoryEntity into
 * spine_history_data. createQuery supplies the SQL and bind fills its placeholders, so both
 * switches must agree on kind and on column order. The kind is fixed at construction, so each
 * instance serves only one table.
 */
package com.oplus.melody.model.db;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

public final class DeviceHistoryInsertAdapter extends EntityInsertAdapter {
    /**
     * 0 selects connected_device; every other value selects spine_history_data.
     */
    public final int kind;

    public DeviceHistoryInsertAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override // androidx.room.EntityInsertAdapter
    protected final void bind(SQLiteStatement statement, Object arg) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                // If kind 0 is handed another entity type, this cast throws ClassCastException.
                ConnectedDevice device = (ConnectedDevice) arg;
                // Each nullable string goes to bindNull rather than bindText, so an absent field
                // is stored as SQL NULL; indexes 1 to 6 follow the column list in createQuery.
                if (device.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, device.getId());
                }
                if (device.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, device.getName());
                }
                if (device.getBrand() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, device.getBrand());
                }
                if (device.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, device.getType());
                }
                if (device.getCoverImage() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, device.getCoverImage());
                }
                if (device.getMacAddress() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, device.getMacAddress());
                }
                // The time is a primitive, so it is always bound, read straight from the public
                // field.
                statement.bindLong(7, device.mTime);
                return;
            }
            default: {
                SpineHistoryEntity history = (SpineHistoryEntity) arg;
                // The UTC time and the four counts are primitives, so only the three text columns
                // need null checks.
                statement.bindLong(1, history.getUtc());
                if (history.getProductName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, history.getProductName());
                }
                if (history.getProductId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, history.getProductId());
                }
                if (history.getMacAddress() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, history.getMacAddress());
                }
                statement.bindLong(5, history.getNormalTimes());
                statement.bindLong(6, history.getMildTimes());
                statement.bindLong(7, history.getBadTimes());
                statement.bindLong(8, history.getUnKnowns());
                return;
            }
        }
    }

    @Override // androidx.room.EntityInsertAdapter
    protected final String createQuery() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                // OR IGNORE drops the new row when it would break a uniqueness constraint, so
                // inserting a device already stored leaves the existing row, time included,
                // unchanged.
                return "INSERT OR IGNORE INTO `connected_device` (`product_id`,`product_name`,`product_brand`,`product_type`,`cover_image`,`mac_address`,`time`) VALUES (?,?,?,?,?,?,?)";
            default:
                // OR REPLACE instead removes the conflicting row and writes the new one, so the
                // latest counts win.
                return "INSERT OR REPLACE INTO `spine_history_data` (`utc_time`,`product_name`,`product_id`,`product_mac`,`normal_times`,`mild_times`,`bad_times`,`unknown_times`) VALUES (?,?,?,?,?,?,?,?)";
        }
    }
}
