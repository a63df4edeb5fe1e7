// Stand-in for the COUI popup list item PopupListItem (COUI UI library, not served): one row of a
// COUI popup menu (icon, title, checked/enabled state, badge).
package com.coui.appcompat.poplist;

import android.graphics.drawable.Drawable;

public class PopupListItem {
    public Drawable icon;
    public int iconId = -1;
    public String title;
    public int titleColor = -1;
    public boolean checked;
    public boolean enabled = true;
    /** The row's look (the menu's item style id). */
    public int style;
    public Object tag;
    /** Red-dot count shown beside the title; 0 shows none. */
    public int badgeCount;
}
