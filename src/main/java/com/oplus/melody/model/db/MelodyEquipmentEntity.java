/*
 * Holds one melody_equipment row. MelodyTables.melodyEquipment maps each field to a column of the
 * same name through these getters and setters, builds fresh rows with the no-argument constructor,
 * and fills them from query results.
 */
package com.oplus.melody.model.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A paired earphone as the app keeps it: its product, color, name and per-device switches. */
@Entity(tableName = "melody_equipment")
public class MelodyEquipmentEntity {
    /**
     * Non-null because it is the key, and its column is created as TEXT NOT NULL. When reading,
     * MelodyTables turns a NULL into an empty string rather than null.
     */
    @PrimaryKey
    @NonNull
    private String macAddress = "";
    /**
     * Nullable text columns: a null field is written as SQL NULL and read back as null.
     */
    private String productId;
    private int colorId;
    private String name;
    /**
     * The int switches start at 0 and are stored as INTEGER NOT NULL, so a new entity written
     * before any setter call stores 0 in each.
     */
    private int autoOTASwitch;
    private int channelSwitch;
    private String popTheme;
    private int multiConversationSwitch;
    private int reconnectPopupSwitch;

    /**
     * Needed by the table's row factory, which creates an empty entity for each result row before
     * setting its columns.
     */
    public MelodyEquipmentEntity() {
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAutoOTASwitch() {
        return autoOTASwitch;
    }

    public void setAutoOTASwitch(int autoOTASwitch) {
        this.autoOTASwitch = autoOTASwitch;
    }

    public int getChannelSwitch() {
        return channelSwitch;
    }

    public void setChannelSwitch(int channelSwitch) {
        this.channelSwitch = channelSwitch;
    }

    public String getPopTheme() {
        return popTheme;
    }

    public void setPopTheme(String popTheme) {
        this.popTheme = popTheme;
    }

    public int getMultiConversationSwitch() {
        return multiConversationSwitch;
    }

    public void setMultiConversationSwitch(int multiConversationSwitch) {
        this.multiConversationSwitch = multiConversationSwitch;
    }

    public int getReconnectPopupSwitch() {
        return reconnectPopupSwitch;
    }

    public void setReconnectPopupSwitch(int reconnectPopupSwitch) {
        this.reconnectPopupSwitch = reconnectPopupSwitch;
    }

    @Override
    public String toString() {
        // Leaves out macAddress and name, so a logged entity shows neither.
        return "MelodyEquipmentEntity{productId=" + productId + ", colorId=" + colorId + ", autoOTASwitch=" + autoOTASwitch
                + ", channelSwitch=" + channelSwitch + ", popTheme=" + popTheme + ", multiConversationSwitch="
                + multiConversationSwitch + ", reconnectPopupSwitch=" + reconnectPopupSwitch + '}';
    }
}
