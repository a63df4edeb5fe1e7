// Stand-in for the device-card SDK's DeviceInfo (vendor SDK, not served): what the app reports about one device.
package com.oplus.mydevices.sdk.device;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    private String deviceId;
    private String macAddress;
    private String modelId;
    private String name;
    private DeviceType type;
    private Integer deviceSecondaryType;
    private Connection connection;
    private List<BatteryInfo> batteryInfoList;
    private UseState useState;
    private boolean selected;
    private int priority;
    private String summary;
    private int feature;
    private long updateTime;
    private int cardType;
    private String iconUrl;
    private String videoUrl;
    private int batteryState;
    private long lastUseTime;
    private List<IntentExtra> extras;
    private List<?> deviceSbOptions;
    private int linkageVersion;
    private boolean autoSwitch;
    private ConnectState mConnectState;
    private String deviceGroup;
    private String deviceTag;
    private int rssi;
    private String thumbnailUrl;
    private String capsuleDescription;
    private int sortIndex;
    private long mConnectTime;
    private boolean supportRelated;
    private boolean supportObveTo;
    private String relatedInfo;
    private boolean available;
    private List<ActionMenu> actionMenus;
    private List<Integer> batteryValues;
    private int mDeviceIcon;
    private String mAuthority;
    private List<ShortcutMenu> shortcuts;
    private List<SwitchMenu> switchMenuList;

    public DeviceInfo(String deviceId, String macAddress, String modelId, String name, DeviceType type, Integer deviceSecondaryType, Connection connection, List<BatteryInfo> batteryInfoList, UseState useState, boolean selected, int priority, String summary, int feature, long updateTime, int cardType, String iconUrl, String videoUrl, int batteryState, long lastUseTime, List<IntentExtra> extras, List<?> deviceSbOptions, int linkageVersion, boolean autoSwitch, ConnectState mConnectState, String deviceGroup, String deviceTag, int rssi, String thumbnailUrl, String capsuleDescription, int sortIndex, long mConnectTime, boolean supportRelated, boolean supportObveTo, String relatedInfo, boolean available, List<ActionMenu> actionMenus, List<Integer> batteryValues) {
        this.deviceId = deviceId;
        this.macAddress = macAddress;
        this.modelId = modelId;
        this.name = name;
        this.type = type;
        this.deviceSecondaryType = deviceSecondaryType;
        this.connection = connection;
        this.batteryInfoList = batteryInfoList;
        this.useState = useState;
        this.selected = selected;
        this.priority = priority;
        this.summary = summary;
        this.feature = feature;
        this.updateTime = updateTime;
        this.cardType = cardType;
        this.iconUrl = iconUrl;
        this.videoUrl = videoUrl;
        this.batteryState = batteryState;
        this.lastUseTime = lastUseTime;
        this.extras = extras;
        this.deviceSbOptions = deviceSbOptions;
        this.linkageVersion = linkageVersion;
        this.autoSwitch = autoSwitch;
        this.mConnectState = mConnectState;
        this.deviceGroup = deviceGroup;
        this.deviceTag = deviceTag;
        this.rssi = rssi;
        this.thumbnailUrl = thumbnailUrl;
        this.capsuleDescription = capsuleDescription;
        this.sortIndex = sortIndex;
        this.mConnectTime = mConnectTime;
        this.supportRelated = supportRelated;
        this.supportObveTo = supportObveTo;
        this.relatedInfo = relatedInfo;
        this.available = available;
        this.actionMenus = actionMenus;
        this.batteryValues = batteryValues;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public Integer getDeviceSecondaryType() {
        return deviceSecondaryType;
    }

    public void setDeviceSecondaryType(Integer deviceSecondaryType) {
        this.deviceSecondaryType = deviceSecondaryType;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public List<BatteryInfo> getBatteryInfoList() {
        return batteryInfoList;
    }

    public void setBatteryInfoList(List<BatteryInfo> batteryInfoList) {
        this.batteryInfoList = batteryInfoList;
    }

    public UseState getUseState() {
        return useState;
    }

    public void setUseState(UseState useState) {
        this.useState = useState;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getFeature() {
        return feature;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getBatteryState() {
        return batteryState;
    }

    public void setBatteryState(int batteryState) {
        this.batteryState = batteryState;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public List<IntentExtra> getExtras() {
        return extras;
    }

    public void setExtras(List<IntentExtra> extras) {
        this.extras = extras;
    }

    public List<?> getDeviceSbOptions() {
        return deviceSbOptions;
    }

    public void setDeviceSbOptions(List<?> deviceSbOptions) {
        this.deviceSbOptions = deviceSbOptions;
    }

    public int getLinkageVersion() {
        return linkageVersion;
    }

    public void setLinkageVersion(int linkageVersion) {
        this.linkageVersion = linkageVersion;
    }

    public boolean getAutoSwitch() {
        return autoSwitch;
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public ConnectState getMConnectState() {
        return mConnectState;
    }

    public void setMConnectState(ConnectState mConnectState) {
        this.mConnectState = mConnectState;
    }

    public String getDeviceGroup() {
        return deviceGroup;
    }

    public void setDeviceGroup(String deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getCapsuleDescription() {
        return capsuleDescription;
    }

    public void setCapsuleDescription(String capsuleDescription) {
        this.capsuleDescription = capsuleDescription;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getMConnectTime() {
        return mConnectTime;
    }

    public void setMConnectTime(long mConnectTime) {
        this.mConnectTime = mConnectTime;
    }

    public boolean getSupportRelated() {
        return supportRelated;
    }

    public void setSupportRelated(boolean supportRelated) {
        this.supportRelated = supportRelated;
    }

    public boolean getSupportObveTo() {
        return supportObveTo;
    }

    public void setSupportObveTo(boolean supportObveTo) {
        this.supportObveTo = supportObveTo;
    }

    public String getRelatedInfo() {
        return relatedInfo;
    }

    public void setRelatedInfo(String relatedInfo) {
        this.relatedInfo = relatedInfo;
    }

    public boolean getAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public List<ActionMenu> getActionMenus() {
        return actionMenus;
    }

    public void setActionMenus(List<ActionMenu> actionMenus) {
        this.actionMenus = actionMenus;
    }

    public List<Integer> getBatteryValues() {
        return batteryValues;
    }

    public void setBatteryValues(List<Integer> batteryValues) {
        this.batteryValues = batteryValues;
    }

    public int getMDeviceIcon() {
        return mDeviceIcon;
    }

    public void setMDeviceIcon(int mDeviceIcon) {
        this.mDeviceIcon = mDeviceIcon;
    }

    public String getMAuthority() {
        return mAuthority;
    }

    public void setMAuthority(String mAuthority) {
        this.mAuthority = mAuthority;
    }

    public List<ShortcutMenu> getShortcuts() {
        return shortcuts;
    }

    public void setShortcuts(List<ShortcutMenu> shortcuts) {
        this.shortcuts = shortcuts;
    }

    public List<SwitchMenu> getSwitchMenuList() {
        return switchMenuList;
    }

    public void setSwitchMenuList(List<SwitchMenu> switchMenuList) {
        this.switchMenuList = switchMenuList;
    }

    @Override
    public String toString() {
        return "DeviceInfo(" + "deviceId=" + deviceId + ", " + "macAddress=" + macAddress + ", " + "modelId=" + modelId + ", " + "name=" + name + ", " + "type=" + type + ", " + "deviceSecondaryType=" + deviceSecondaryType + ", " + "connection=" + connection + ", " + "batteryInfoList=" + batteryInfoList + ", " + "useState=" + useState + ", " + "selected=" + selected + ", " + "priority=" + priority + ", " + "summary=" + summary + ", " + "feature=" + feature + ", " + "updateTime=" + updateTime + ", " + "cardType=" + cardType + ", " + "iconUrl=" + iconUrl + ", " + "videoUrl=" + videoUrl + ", " + "batteryState=" + batteryState + ", " + "lastUseTime=" + lastUseTime + ", " + "extras=" + extras + ", " + "deviceSbOptions=" + deviceSbOptions + ", " + "linkageVersion=" + linkageVersion + ", " + "autoSwitch=" + autoSwitch + ", " + "mConnectState=" + mConnectState + ", " + "deviceGroup=" + deviceGroup + ", " + "deviceTag=" + deviceTag + ", " + "rssi=" + rssi + ", " + "thumbnailUrl=" + thumbnailUrl + ", " + "capsuleDescription=" + capsuleDescription + ", " + "sortIndex=" + sortIndex + ", " + "mConnectTime=" + mConnectTime + ", " + "supportRelated=" + supportRelated + ", " + "supportObveTo=" + supportObveTo + ", " + "relatedInfo=" + relatedInfo + ", " + "available=" + available + ", " + "actionMenus=" + actionMenus + ", " + "batteryValues=" + batteryValues + ", " + "mDeviceIcon=" + mDeviceIcon + ", " + "mAuthority=" + mAuthority + ", " + "shortcuts=" + shortcuts + ", " + "switchMenuList=" + switchMenuList + ")";
    }

    /** Mutable fields that build a {@link DeviceInfo}. */
    public static class Builder {
        public String id;
        public String address;
        public String modelId;
        public String name;
        public DeviceType deviceType;
        public Integer deviceSecondaryType;
        public Connection connection;
        public ConnectState connectState;
        public final List<BatteryInfo> batteryInfos = new ArrayList<>();
        public final List<Integer> batteryValues = new ArrayList<>();
        public UseState useState;
        public String summary;
        public int supportFeature;
        public int cardType;
        public String imageUri;
        public String videoUri;
        public List<IntentExtra> extras = new ArrayList<>();
        public int linkageVersion;
        public boolean supportRelated;
        public boolean supportObveTo;
        public boolean available;
        public List<ActionMenu> actionMenus;
    }
}
