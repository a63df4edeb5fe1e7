// Stand-in for the device-card SDK's ShortcutMenu (vendor SDK, not served): one shortcut on the device card.
package com.oplus.mydevices.sdk.device;

public class ShortcutMenu {
    private String id;
    private String title;
    private String iconUrl;
    private int iconRes;
    private int iconBackgroundRes;
    private String action;
    private int actionType;
    private String uri;
    private String data;
    private int checked;

    public ShortcutMenu(String id, String title, String iconUrl, int iconRes, int iconBackgroundRes, String action, int actionType, String uri, String data, int checked) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.iconRes = iconRes;
        this.iconBackgroundRes = iconBackgroundRes;
        this.action = action;
        this.actionType = actionType;
        this.uri = uri;
        this.data = data;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconBackgroundRes() {
        return iconBackgroundRes;
    }

    public void setIconBackgroundRes(int iconBackgroundRes) {
        this.iconBackgroundRes = iconBackgroundRes;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "ShortcutMenu(" + "id=" + id + ", " + "title=" + title + ", " + "iconUrl=" + iconUrl + ", " + "iconRes=" + iconRes + ", " + "iconBackgroundRes=" + iconBackgroundRes + ", " + "action=" + action + ", " + "actionType=" + actionType + ", " + "uri=" + uri + ", " + "data=" + data + ", " + "checked=" + checked + ")";
    }
}
