/*
 * Collects check items for one category and turns them into a CheckCategory. addCheckItem creates
 * a CheckItemImpl by reflection from a class name, wraps it in a CheckItem bound to a diagnosis
 * id, and lets the implementation attach to that wrapper. build then creates the category under
 * the builder's key and gives it the collected items. The static describe methods produce the text
 * of debug log lines.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

import app.callbacks.DispatchSupplier;

import app.log.DeferredLogMessage;

import app.hearing2.SessionCallbacks;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.CheckCategory;

import java.util.ArrayList;

public class CheckCategoryBuilder {
    private static final String TAG = "CheckCategoryBuilder";
    private final Context mContext;
    /**
     * Items are kept in the order addCheckItem accepted them; adding the same class name twice
     * yields two separate items.
     */
    private final ArrayList<CheckItem> mCheckItemList = new ArrayList<>();
    private final String mKey;

    public CheckCategoryBuilder(Context context, String key) {
        this.mContext = context;
        this.mKey = key;
    }

    // Entry points for the deferred log message suppliers.
    public static String describeBuild(CheckCategoryBuilder builder, CheckCategory checkCategory) {
        return builder.buildDescription(checkCategory);
    }

    public static String describeAddCheckItem(String className, String diagnosisId) {
        return addCheckItemDescription(className, diagnosisId);
    }

    private static String addCheckItemDescription(String className, String diagnosisId) {
        return SessionCallbacks.concatStrings("addCheckItem className: ", className, ", id = ", diagnosisId);
    }

    private String buildDescription(CheckCategory checkCategory) {
        return "build, mKey: " + this.mKey + ", category = " + checkCategory + ", mCheckItemList = " + this.mCheckItemList;
    }

    /** The log line of addCheckItem. */
    public static String buildCategoryLog(Object className, Object diagnosisId) {
        return "addCheckItem, className: " + className + ", diagnosisId: " + diagnosisId;
    }

    /**
     * Returns this so calls can be chained; an empty or unloadable class name only logs and adds
     * nothing.
     */
    public CheckCategoryBuilder addCheckItem(String className, String diagnosisId) {
        LogUtil2.debug(TAG, new DeferredLogMessage(className, diagnosisId, 2));
        if (TextUtils.isEmpty(className)) {
            LogUtil2.info(TAG, "item className is null!!");
            return this;
        }
        // A leading dot means the class is relative to the application package.
        String fullClassName = className.startsWith(".") ? AppContext.application.getPackageName() + className : className;
        CheckItemImpl checkItemImpl = null;
        try {
            // The class needs a public no-argument constructor and must be a CheckItemImpl; a
            // missing class, a throwing constructor or a failed cast all land in the catch and
            // leave checkItemImpl null.
            checkItemImpl = (CheckItemImpl) Class.forName(fullClassName).getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception e) {
            LogUtil2.error(TAG, "item: ".concat(className), e);
        }
        if (checkItemImpl != null) {
            CheckItem checkItem = new CheckItem(this.mContext, diagnosisId, checkItemImpl);
            // Gives the implementation its CheckItem wrapper before the item joins the list.
            checkItemImpl.onAttach(checkItem);
            this.mCheckItemList.add(checkItem);
        } else {
            LogUtil2.warn(TAG, "item is null, not add");
        }
        return this;
    }

    public CheckCategory build() {
        CheckCategory checkCategory = new CheckCategory(this.mContext, this.mKey);
        LogUtil2.debug(TAG, new DispatchSupplier(24, this, checkCategory));
        checkCategory.addCheckItems(this.mCheckItemList);
        return checkCategory;
    }
}
