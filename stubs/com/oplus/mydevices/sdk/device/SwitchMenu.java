// Stand-in for the device-card SDK's SwitchMenu (vendor SDK, not served): one selectable mode on the device card.
package com.oplus.mydevices.sdk.device;

public class SwitchMenu {
    private String id;
    private String title;
    private String description;
    private int backgroundRes;
    private int iconRes;
    private boolean checked;
    private String uri;

    public SwitchMenu(String id, String title, String description, int backgroundRes, int iconRes, boolean checked, String uri) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.backgroundRes = backgroundRes;
        this.iconRes = iconRes;
        this.checked = checked;
        this.uri = uri;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "SwitchMenu(" + "id=" + id + ", " + "title=" + title + ", " + "description=" + description + ", " + "backgroundRes=" + backgroundRes + ", " + "iconRes=" + iconRes + ", " + "checked=" + checked + ", " + "uri=" + uri + ")";
    }
}
