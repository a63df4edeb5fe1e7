package com.oplus.melody.app.discovery;

import android.view.View;

/**
 * Size of the discovery popup's dialog as last laid out: its bottom sheet, the height its content
 * needs and the dialog's height, in px. The dialog wrapper fills it in on layout.
 */
public class DialogSize {
    public View bottomSheet;
    public int contentHeight;
    public int dialogHeight;
}
