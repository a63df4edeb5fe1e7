/*
 * Manual-check item for ear battery detection. Every lifecycle override first logs through a
 * supplier object handed to LogUtil2.logLazily, and then returns the item's key, custom view class
 * name or title, or acts on the event. onDetectComplete passes the report to the ear detection
 * held by the CheckCategoryManager singleton, if there is one. startDetect binds this item to the
 * CheckItemController singleton. The public static get*Log methods let supplier classes in this
 * package reach the private message builders.
 */
package com.oplus.melody.diagnosis.manual.batterycheck;

import com.oplus.melody.btsdk.protocol.commands.ForegroundLogCommand;
import com.oplus.melody.btsdk.protocol.commands.UnsupportedCommandSupplier;
import com.oplus.melody.btsdk.protocol.commands.CommandSupportSupplier;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.CheckCategoryManager;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl;
import app.data.model.DiagnosisReport;
import app.logging2.LogMessageSupplier2;

public class EarBatteryItem extends CheckItemImpl {
    /**
     * The build*Log strings spell out "cat_ear_bat" literally instead of reading KEY, so a change
     * to KEY must be made in those strings too.
     */
    public static final String KEY = "cat_ear_bat";
    private static final String TAG = "EarBatteryItem";

    /**
     * Static accessors let supplier objects call the private builders, so the string concatenation
     * happens inside a supplier's get() and not eagerly.
     */
    public static String getStartDetectLog() {
        return buildStartDetectLog();
    }

    /**
     * Unlike the other accessors, this one takes an instance because the title has to be resolved
     * through the item's Context.
     */
    public static String getTitleLog(EarBatteryItem item) {
        return item.buildTitleLog();
    }

    public static String getKeyLog() {
        return buildKeyLog();
    }

    public static String getStopDetectLog() {
        return buildStopDetectLog();
    }

    public static String getCustomViewNameLog() {
        return buildCustomViewNameLog();
    }

    public static String getChangeToBackgroundLog() {
        return buildChangeToBackgroundLog();
    }

    public static String getDetectCompleteLog(int i, DiagnosisReport diagnosisReport) {
        return buildDetectCompleteLog(i, diagnosisReport);
    }

    public static String getChangeToForegroundLog() {
        return buildChangeToForegroundLog();
    }

    private static String buildCustomViewNameLog() {
        return "getCustomViewName, KEY = cat_ear_bat, getName = " + EarBatteryCustomView.class.getName();
    }

    private static String buildKeyLog() {
        return "getKey, KEY = cat_ear_bat";
    }

    /**
     * Uses the same string resource as getTitle, so the logged title matches the one returned. It
     * needs a Context, because getContext() is dereferenced.
     */
    private String buildTitleLog() {
        return "getTitle, title = " + getContext().getResources().getString(2131821665);
    }

    private static String buildChangeToBackgroundLog() {
        return "onChangeToBackground, KEY = cat_ear_bat";
    }

    private static String buildChangeToForegroundLog() {
        return "onChangeToForeground, KEY = cat_ear_bat";
    }

    /**
     * The report is concatenated through String.valueOf, so a null report logs as "null".
     * getEarDetection() is read when the supplier runs, not when onDetectComplete was called.
     */
    private static String buildDetectCompleteLog(int i, DiagnosisReport diagnosisReport) {
        return "onDetectComplete, KEY = cat_ear_bat, result = " + i + ", diagnosisData = " + diagnosisReport
                + ", earDetection = " + CheckCategoryManager.getInstance().getEarDetection();
    }

    private static String buildStartDetectLog() {
        return "startDetect, KEY = cat_ear_bat";
    }

    private static String buildStopDetectLog() {
        return "stopDetect, KEY = cat_ear_bat";
    }

    @Override
    public String getCustomViewName() {
        LogUtil2.logLazily(TAG, new UnsupportedCommandSupplier(15));
        // The class name returned here is also the one printed by buildCustomViewNameLog.
        return EarBatteryCustomView.class.getName();
    }

    @Override
    public String getKey() {
        LogUtil2.logLazily(TAG, new ForegroundLogCommand(21));
        return KEY;
    }

    @Override
    public String getTitle() {
        LogUtil2.logLazily(TAG, new LogMessageSupplier2(27, this));
        return getContext().getResources().getString(2131821665);
    }

    @Override
    public void onChangeToBackground() {
        LogUtil2.logLazily(TAG, new CommandSupportSupplier(14));
    }

    @Override
    public void onChangeToForeground() {
        LogUtil2.logLazily(TAG, new UnsupportedCommandSupplier(16));
    }

    @Override
    public void onDetectComplete(int i, DiagnosisReport diagnosisReport) {
        // The report is logged first, so it is recorded even when no ear detection is registered
        // and nothing is forwarded.
        LogUtil2.logLazily(TAG, new DetectCompleteLogSupplier(i, diagnosisReport, 0));
        // getEarDetection() is called twice; only the first result is null-checked. When a
        // detection exists, diagnosisReport must be non-null because getItemNo() is called on it.
        if (CheckCategoryManager.getInstance().getEarDetection() != null) {
            CheckCategoryManager.getInstance().getEarDetection().dealManualResult(diagnosisReport.getItemNo(), diagnosisReport);
        }
    }

    @Override
    public void startDetect() {
        LogUtil2.logLazily(TAG, new ForegroundLogCommand(22));
        // Binds this item to the shared controller singleton. stopDetect makes no matching call
        // and only logs.
        CheckItemController.INSTANCE.bind(this);
    }

    @Override
    public void stopDetect() {
        LogUtil2.logLazily(TAG, new UnsupportedCommandSupplier(17));
    }
}
