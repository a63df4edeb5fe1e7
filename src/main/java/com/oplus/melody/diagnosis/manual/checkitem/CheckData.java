/*
 * Mutable holder for one check screen's category key, title, icon, progress indexes and custom
 * view names in insertion order.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

import java.util.ArrayList;

public class CheckData {
    public int mCheckCatIcon;
    public String mCheckCatTitle;
    public int mCurrentIndex;
    public ArrayList<String> mCustomViewNameList = new ArrayList<>();
    public String mKey;
    public int mTotalIndex;

    public void addCheckView(String viewName) {
        this.mCustomViewNameList.add(viewName);
    }
}
