/*
 * Check item for the audio category of manual diagnosis. It reports its key, title and custom view
 * class, binds itself to CheckItemController when detection starts, and hands a finished report to
 * the category manager's ear detection. Each lifecycle method logs through LogUtil2 by passing a
 * supplier object rather than a finished string. The static describe methods build the matching
 * message text, all tagged with the key cat_audio; for example, DetectCompleteSupplier type 0
 * calls describeEventComplete.
 */
package com.oplus.melody.diagnosis.manual.audiocheck;

import com.oplus.melody.btsdk.protocol.commands.CommandSupportSupplier;
import com.oplus.melody.btsdk.protocol.commands.ForegroundLogCommand;
import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier;
import com.oplus.melody.btsdk.protocol.commands.UnsupportedCommandSupplier;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.CheckCategoryManager;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl;

import app.data.model.DiagnosisReport;

public class EarAudioItem extends CheckItemImpl {
    private static final String TAG = "EarAudioItem";
    /**
     * Category key returned by getKey and embedded in every log message built in this class.
     */
    private static final String KEY = "cat_audio";

    public static String describeEventComplete(int i, DiagnosisReport diagnosisReport) {
        return logLifeComplete2(i, diagnosisReport);
    }

    private static String logLifeComplete2(int i, DiagnosisReport diagnosisReport) {
        // The ear detection is read from CheckCategoryManager when the text is built, so the
        // message shows the state at that moment. The value can be null and then prints as null.
        return "onDetectComplete, " + "KEY = " + KEY + ", result = " + i + ", diagnosisData = " + diagnosisReport +
                ", earDetection = " + CheckCategoryManager.getInstance().getEarDetection();
    }

    public static String describeEventBackground() {
        return logLifeBackground1();
    }

    private static String logLifeBackground1() {
        return "onChangeToBackground, " + "KEY = " + KEY;
    }

    public static String describeEventForeground() {
        return logLifeForeground1();
    }

    private static String logLifeForeground1() {
        return "onChangeToForeground, " + "KEY = " + KEY;
    }

    public static String describeEventTitle(EarAudioItem earAudioItem) {
        return earAudioItem.logLifeTitle();
    }

    private String logLifeTitle() {
        // The title is looked up through the item's context on every call, so getContext must be
        // usable whenever this message is formatted.
        return "getTitle, " + "title = " + getContext().getResources().getString(2131821660);
    }

    public static String describeEventStop() {
        return logLifeStop1();
    }

    private static String logLifeStop1() {
        return "stopDetect, " + "KEY = " + KEY;
    }

    public static String describeEventStart() {
        return logLifeStart1();
    }

    private static String logLifeStart1() {
        return "startDetect, " + "KEY = " + KEY;
    }

    public static String describeEventKey() {
        return logLifeKey1();
    }

    private static String logLifeKey1() {
        return "getKey, " + "KEY = " + KEY;
    }

    public static String describeEventCustom() {
        return logLifeCustom1();
    }

    /**
     * Alias of describeEventTitle. Several describe methods here come in pairs that return
     * identical text, for example describeEventStart and describeStartDetect.
     */
    public static String describeTitle(EarAudioItem earAudioItem) {
        return describeEventTitle(earAudioItem);
    }

    public static String describeStartDetect() {
        return logLifeStart1();
    }

    public static String describeCustomViewName() {
        return logLifeCustom1();
    }

    public static String describeChangeToBackground() {
        return logLifeBackground1();
    }

    private static String logLifeCustom1() {
        return "getCustomViewName, " + "KEY = " + KEY + ", getName = " + EarAudioCustomView.class.getName();
    }

    @Override
    public String getCustomViewName() {
        // A supplier object built from a numeric code is passed to LogUtil2 instead of a formatted
        // string.
        LogUtil2.log(TAG, new CommandSupportSupplier(13));
        return EarAudioCustomView.class.getName();
    }

    @Override
    public String getKey() {
        LogUtil2.log(TAG, new ForegroundLogCommand(19));
        return KEY;
    }

    @Override
    public String getTitle() {
        LogUtil2.log(TAG, new ObjectLogMessageSupplier(5, this));
        // Same resource lookup as logLifeTitle, so the logged title and the returned title match.
        return getContext().getResources().getString(2131821660);
    }

    @Override
    public void onChangeToBackground() {
        // Background changes are only logged, and this item keeps no state that changes here.
        LogUtil2.log(TAG, new UnsupportedCommandSupplier(14));
    }

    @Override
    public void onChangeToForeground() {
        // Foreground changes are likewise only logged.
        LogUtil2.log(TAG, new ForegroundLogCommand(20));
    }

    @Override
    public void onDetectComplete(int i, DiagnosisReport diagnosisReport) {
        LogUtil2.log(TAG, new DetectCompleteSupplier(i, diagnosisReport, 0));
        // The completion is logged before the check. When no ear detection is set, the report is
        // logged but not forwarded anywhere.
        if (CheckCategoryManager.getInstance().getEarDetection() != null) {
            // The report's item number and the report itself go to dealManualResult. A null report
            // throws here, after it has already been logged.
            CheckCategoryManager.getInstance().getEarDetection().dealManualResult(diagnosisReport.getItemNo(), diagnosisReport);
        }
    }

    @Override
    public void startDetect() {
        LogUtil2.log(TAG, new CommandSupportSupplier(12));
        // Registers this item with the shared CheckItemController instance. stopDetect only logs
        // and makes no matching call.
        CheckItemController.INSTANCE.bind(this);
    }

    @Override
    public void stopDetect() {
        LogUtil2.log(TAG, new ForegroundLogCommand(18));
    }
}
