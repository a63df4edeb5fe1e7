/*
 * Check item for the volume category, identified by the key cat_vol. Its overrides return the
 * custom view class name, the key and a localized title, and each logs a debug message handed over
 * as a supplier object rather than a built string. startDetect binds the item to the
 * CheckItemController singleton. onDetectComplete forwards the report to CheckCategoryManager's
 * ear detection when one exists. stopDetect only logs. The public static describe and log methods
 * expose the message text made by the private helpers below; several are plain aliases of one
 * another.
 */
package com.oplus.melody.diagnosis.manual.volumecheck;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.protocol.commands.CommandSupportSupplier;
import com.oplus.melody.btsdk.protocol.commands.UnsupportedCommandSupplier;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.CheckCategoryManager;
import com.oplus.melody.diagnosis.manual.audiocheck.DetectCompleteSupplier;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl;
import com.oplus.melody.diagnosis.manual.miccheck.LogMessageSupplier;

import app.data.model.DiagnosisReport;

public class EarVolumeItem extends CheckItemImpl {
    /**
     * getKey and the log helpers spell out the same literal instead of reading this constant, so
     * changing the key means changing each of those places.
     */
    private static final String KEY = "cat_vol";
    private static final String TAG = "EarVolumeItem";

    // Log message builders invoked from the shared supplier classes.
    public static String describeStartDetect() {
        return _lambda$startDetect$2();
    }

    public static String describeDetectComplete(int result, DiagnosisReport diagnosisReport) {
        return _lambda$onDetectComplete$4(result, diagnosisReport);
    }

    public static String describeCustomViewName() {
        return _lambda$getCustomViewName$5();
    }

    /**
     * Takes the item explicitly because the title text needs that item's context.
     */
    public static String describeTitle(EarVolumeItem item) {
        return item._lambda$getTitle$1();
    }

    public static String describeKey() {
        return _lambda$getKey$0();
    }

    /** The onDetectComplete log text. */
    public static String describeCompleteResult(int result, DiagnosisReport diagnosisReport) {
        // Same text as describeDetectComplete; it simply delegates.
        return describeDetectComplete(result, diagnosisReport);
    }

    /** The getKey log text. */
    public static String keyLog() {
        return describeKey();
    }

    public static String describeStopDetect() {
        return _lambda$stopDetect$3();
    }

    /**
     * Same text as describeCustomViewName, from the same helper.
     */
    public static String customViewNameLog() {
        return _lambda$getCustomViewName$5();
    }

    /**
     * Same text as describeStartDetect.
     */
    public static String startDetectLog() {
        return _lambda$startDetect$2();
    }

    /**
     * Same text as describeStopDetect.
     */
    public static String stopDetectLog() {
        return _lambda$stopDetect$3();
    }

    private static String _lambda$getCustomViewName$5() {
        // Embeds the fully qualified class name, the same value getCustomViewName returns.
        return "getCustomViewName, KEY = cat_vol, getName = ".concat(EarVolumeCustomView.class.getName());
    }

    private static String _lambda$getKey$0() {
        return "getKey, KEY = cat_vol";
    }

    private String _lambda$getTitle$1() {
        return "getTitle, title = " + getContext().getResources().getString(R.string.melody_ui_dcquick_fun_volume_title);
    }

    private static String _lambda$onDetectComplete$4(int result, DiagnosisReport diagnosisReport) {
        // getEarDetection is read when the message is built, so the log shows the state at that
        // moment, not at the call site.
        return "onDetectComplete, KEY = cat_vol, result = " + result + ", diagnosisData = " + diagnosisReport + ", earDetection = "
                + CheckCategoryManager.getInstance().getEarDetection();
    }

    private static String _lambda$startDetect$2() {
        return "startDetect, KEY = cat_vol";
    }

    private static String _lambda$stopDetect$3() {
        return "stopDetect, KEY = cat_vol";
    }

    @Override
    public String getCustomViewName() {
        LogUtil2.debug(TAG, new CommandSupportSupplier(23));
        return EarVolumeCustomView.class.getName();
    }

    @Override
    public String getKey() {
        LogUtil2.debug(TAG, new LogMessageSupplier(1));
        return "cat_vol";
    }

    @Override
    public String getTitle() {
        LogUtil2.debug(TAG, new SwitchSupplier(1, this));
        return getContext().getResources().getString(R.string.melody_ui_dcquick_fun_volume_title);
    }

    @Override
    public void onDetectComplete(int result, DiagnosisReport diagnosisReport) {
        LogUtil2.debug(TAG, new DetectCompleteSupplier(result, diagnosisReport, 2));
        // Without an ear detection object, the report is dropped after logging.
        if (CheckCategoryManager.getInstance().getEarDetection() != null) {
            // diagnosisReport must be non-null here, because its item number is read to route the
            // result.
            CheckCategoryManager.getInstance().getEarDetection().dealManualResult(diagnosisReport.getItemNo(), diagnosisReport);
        }
    }

    @Override
    public void startDetect() {
        LogUtil2.debug(TAG, new UnsupportedCommandSupplier(23));
        // Registers this item with the controller singleton each time detection starts.
        CheckItemController.INSTANCE.bind(this);
    }

    @Override
    public void stopDetect() {
        // Only logs; stopping needs no other work here.
        LogUtil2.debug(TAG, new CommandSupportSupplier(24));
    }
}
