/*
 * Produces a debug message from two boolean flags, with the wording chosen by type. Types 0 to 5
 * and the default each print both flags under their own labels, except type 2, which delegates to
 * HiQualityAudioItem.describeSupport. Type 6 instead reports a single value that is true only when
 * both flags are true.
 */
package app.device.sync;

import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;

import app.melody.settings.SettingsValueFunction;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
    public final boolean firstFlag;
    public final boolean secondFlag;
    /**
     * Selects the message in get; TriangleUtils.getLinkageVersion uses 0 to report V1 and V2
     * support.
     */
    public final int type;

    public LogMessageSupplier(int type, boolean firstFlag, boolean secondFlag) {
        this.type = type;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "getLinkageVersion supportV1=" + this.firstFlag + " supportV2=" + this.secondFlag;
            case 1:
                return "updateRecordModeCategoryVisibleState isImmersiveRecordPhoneSupport = " + this.firstFlag + ", isImmersiveRecordInWhitelist = " + this.secondFlag;
            case 2:
                return HiQualityAudioItem.describeSupport(this.firstFlag, this.secondFlag);
            case 3:
                return "isBothSupportFullDuplex, phoneFullDuplex: " + this.firstFlag + ", earFullDuplex: " + this.secondFlag;
            case 4:
                return "isSupportMultiConversation, fullDuplex: " + this.firstFlag + ", halfDuplex: " + this.secondFlag;
            case 5:
                return "isBrLeCoexist, isBrLe: " + this.firstFlag + ", hasBrLeCapability: " + this.secondFlag;
            case 6:
                boolean supported = false;
                // Both flags must hold: true and false gives false, while true and true gives
                // true.
                if (this.firstFlag && this.secondFlag) {
                    supported = true;
                }
                return SettingsValueFunction.concatBoolean("getFunctionList isAITranslateSupport = ", supported);
            default:
                return "filterBySppOverLe, needConnectSpp: " + this.firstFlag + ", support: " + this.secondFlag;
        }
    }
}
