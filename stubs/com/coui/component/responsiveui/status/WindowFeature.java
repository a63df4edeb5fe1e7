// Stand-in for WindowFeature of the COUI responsive UI library (not served): the window's size class as last reported.
package com.coui.component.responsiveui.status;

public final class WindowFeature {
    private final int widthDp;
    private final int heightDp;

    public WindowFeature(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthDp() {
        return this.widthDp;
    }

    public int getHeightDp() {
        return this.heightDp;
    }
}
