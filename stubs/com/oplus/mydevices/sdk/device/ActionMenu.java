// Stand-in for the device-card SDK's ActionMenu (vendor SDK, not served): an entry that opens a page of the app.
package com.oplus.mydevices.sdk.device;

import java.util.List;

public class ActionMenu {
    private String mDeviceId;
    private String mMenuActionType;
    private String mMenuIntentPackage;
    private String mMenuIntentClass;
    private String mMenuIntentAction;
    private int mMenuIntentHaveExtra;
    private String mAuthority;
    private List<IntentExtra> intentExtraList;

    public ActionMenu() {
    }

    public String getMDeviceId() {
        return mDeviceId;
    }

    public void setMDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getMMenuActionType() {
        return mMenuActionType;
    }

    public void setMMenuActionType(String mMenuActionType) {
        this.mMenuActionType = mMenuActionType;
    }

    public String getMMenuIntentPackage() {
        return mMenuIntentPackage;
    }

    public void setMMenuIntentPackage(String mMenuIntentPackage) {
        this.mMenuIntentPackage = mMenuIntentPackage;
    }

    public String getMMenuIntentClass() {
        return mMenuIntentClass;
    }

    public void setMMenuIntentClass(String mMenuIntentClass) {
        this.mMenuIntentClass = mMenuIntentClass;
    }

    public String getMMenuIntentAction() {
        return mMenuIntentAction;
    }

    public void setMMenuIntentAction(String mMenuIntentAction) {
        this.mMenuIntentAction = mMenuIntentAction;
    }

    public int getMMenuIntentHaveExtra() {
        return mMenuIntentHaveExtra;
    }

    public void setMMenuIntentHaveExtra(int mMenuIntentHaveExtra) {
        this.mMenuIntentHaveExtra = mMenuIntentHaveExtra;
    }

    public String getMAuthority() {
        return mAuthority;
    }

    public void setMAuthority(String mAuthority) {
        this.mAuthority = mAuthority;
    }

    public List<IntentExtra> getIntentExtraList() {
        return intentExtraList;
    }

    public void setIntentExtraList(List<IntentExtra> intentExtraList) {
        this.intentExtraList = intentExtraList;
    }

    @Override
    public String toString() {
        return "ActionMenu(" + "mDeviceId=" + mDeviceId + ", " + "mMenuActionType=" + mMenuActionType + ", " + "mMenuIntentPackage=" + mMenuIntentPackage + ", " + "mMenuIntentClass=" + mMenuIntentClass + ", " + "mMenuIntentAction=" + mMenuIntentAction + ", " + "mMenuIntentHaveExtra=" + mMenuIntentHaveExtra + ", " + "mAuthority=" + mAuthority + ", " + "intentExtraList=" + intentExtraList + ")";
    }
}
