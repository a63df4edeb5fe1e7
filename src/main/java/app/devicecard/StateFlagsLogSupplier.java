/*
 * Formats a log line of two booleans, with the labels chosen by kind when get is called. Kinds 0
 * to 4 give each flag its own label. Kind 5, and any other value, labels only the first flag and
 * appends the second without a name.
 */
package app.devicecard;

import java.util.function.Supplier;

public final class StateFlagsLogSupplier implements Supplier {
    public final int kind;
    public final boolean flagOne;
    public final boolean flagTwo;

    /**
     * flagType is stored as kind, and kind alone selects the message text.
     */
    public StateFlagsLogSupplier(int flagType, boolean flagOne, boolean flagTwo) {
        this.kind = flagType;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return "syncDeviceInfoOnAccountKeyEvent isMusicActive = " + flagOne + ", isSeizeConnectByMyDevice = " + flagTwo;
            case 1:
                return "updateRecordModeCategoryVisibleState recordSwitchValue = " + flagOne + ", isLeaDisabled = " + flagTwo;
            case 2:
                return "isSupportVoiceAssist, isAssistOneshot: " + flagOne + ", isWakeupOneshot: " + flagTwo;
            case 3:
                return "isSupportCallAndMsg, isSupportCall: " + flagOne + ", isSupportMsg: " + flagTwo;
            case 4:
                return "onEnterFindMode  success = " + flagOne + ", isCanceled = " + flagTwo;
            default:
                return "getFunctionList isSupportVoiceAssist = " + flagOne + ", " + flagTwo;
        }
    }
}
