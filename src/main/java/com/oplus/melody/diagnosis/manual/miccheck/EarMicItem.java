/*
 * Check item for the microphone category of the manual diagnosis, keyed "cat_mic". It logs each
 * lifecycle call and does little else itself. startDetect binds the item to the shared
 * CheckItemController. onDetectComplete passes the report to the ear detection held by
 * CheckCategoryManager, when one is set. The static log methods build the debug text and are
 * passed to LogUtil2.debug as suppliers, and LogMessageSupplier also uses one of them, so the text
 * is built by the logger rather than at the call site.
 */
package com.oplus.melody.diagnosis.manual.miccheck;

import app.data.model.DiagnosisReport;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.CheckCategoryManager;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl;

public class EarMicItem extends CheckItemImpl {
    /**
     * Returned by getKey. The log messages below repeat this key as literal text, so changing it
     * means changing them as well.
     */
    private static final String KEY = "cat_mic";
    private static final String TAG = "EarMicItem";

    // Log message builders, also used by shared log suppliers.
    public static String logStopDetect() {
        return stopDetectMessage();
    }

    public static String logDetectComplete(int result, DiagnosisReport diagnosisReport) {
        return detectCompleteMessage(result, diagnosisReport);
    }

    public static String logKey() {
        return keyMessage();
    }

    /**
     * Needs an instance because the title comes from the item's own context resources.
     */
    public static String logTitle(EarMicItem item) {
        return item.titleMessage();
    }

    public static String logChangeToBackground() {
        return changeToBackgroundMessage();
    }

    public static String logStartDetect() {
        return startDetectMessage();
    }

    public static String logChangeToForeground() {
        return changeToForegroundMessage();
    }

    public static String logCustomViewName() {
        return customViewNameMessage();
    }

    /**
     * Gives the same text as logTitle.
     */
    public static String logGetTitle(EarMicItem item) {
        return logTitle(item);
    }

    public static String logGetKey() {
        return keyMessage();
    }

    private static String customViewNameMessage() {
        // Built from the class name at call time, so the log always matches what getCustomViewName
        // returns.
        return "getCustomViewName, KEY = cat_mic, getName = ".concat(EarMicCustomView.class.getName());
    }

    private static String keyMessage() {
        return "getKey, KEY = cat_mic";
    }

    private String titleMessage() {
        // Looks up the same string resource as getTitle, so the log line shows the exact title the
        // item returns.
        return "getTitle, title = " + getContext().getResources().getString(2131821673);
    }

    private static String changeToBackgroundMessage() {
        return "onChangeToBackground, KEY = cat_mic";
    }

    private static String changeToForegroundMessage() {
        return "onChangeToForeground, KEY = cat_mic";
    }

    private static String detectCompleteMessage(int result, DiagnosisReport diagnosisReport) {
        // Fetches the ear detection from CheckCategoryManager again, so the logged value can be
        // null when no detection is set.
        return "onDetectComplete, KEY = cat_mic, result = " + result + ", diagnosisData = " + diagnosisReport + ", earDetection = "
                + CheckCategoryManager.getInstance().getEarDetection();
    }

    private static String startDetectMessage() {
        return "startDetect, KEY = cat_mic";
    }

    private static String stopDetectMessage() {
        return "stopDetect, KEY = cat_mic";
    }

    @Override // com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
    public String getCustomViewName() {
        LogUtil2.debug("EarMicItem", EarMicItem::logCustomViewName);
        // The caller gets the fully qualified class name of EarMicCustomView, not an instance.
        return EarMicCustomView.class.getName();
    }

    @Override // com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
    public String getKey() {
        LogUtil2.debug("EarMicItem", EarMicItem::logKey);
        return KEY;
    }

    @Override // com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
    public String getTitle() {
        LogUtil2.debug("EarMicItem", () -> logTitle(this));
        return getContext().getResources().getString(2131821673);
    }

    @Override // com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
    public void onChangeToBackground() {
        LogUtil2.debug("EarMicItem", EarMicItem::logChangeToBackground);
    }

    @Override // com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
    public void onChangeToForeground() {
        LogUtil2.debug("EarMicItem", EarMicItem::logChangeToForeground);
    }

    @Override // com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
    public void onDetectComplete(int result, DiagnosisReport diagnosisReport) {
        LogUtil2.debug("EarMicItem", () -> logDetectComplete(result, diagnosisReport));
        // Without an ear detection, the result is only logged. The null check and the call do two
        // separate lookups on the manager.
        if (CheckCategoryManager.getInstance().getEarDetection() != null) {
            // Hands over the report's item number together with the report itself. A null report
            // would throw here once a detection is set.
            CheckCategoryManager.getInstance().getEarDetection().dealManualResult(diagnosisReport.getItemNo(), diagnosisReport);
        }
    }

    @Override // com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
    public void startDetect() {
        LogUtil2.debug("EarMicItem", EarMicItem::logStartDetect);
        // Binding to the controller singleton is the only work done here. stopDetect does not undo
        // it.
        CheckItemController.INSTANCE.bind(this);
    }

    @Override // com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
    public void stopDetect() {
        // Logs through LogMessageSupplier kind 0, which yields logStopDetect's text. No other stop
        // work happens in this item.
        LogUtil2.debug("EarMicItem", new LogMessageSupplier(0));
    }
}
