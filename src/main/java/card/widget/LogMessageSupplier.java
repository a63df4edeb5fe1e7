/*
 * Turns one string into one of twenty log messages chosen by an integer type, built only when get
 * is called. Values used as addresses or names go through LogUtil2 formatters instead of being
 * printed as given. Case 15 does more than format: it asks the device SDK helper whether the value
 * is supported, logs that answer and returns a Boolean rather than a String.
 */
package card.widget;

import com.oplus.melody.backup.MelodyBRBackupPlugin;
import com.oplus.melody.card.MelodyCardWidgetProvider;
import com.oplus.melody.common.util.LogUtil2;

import text.StringConcat;

import result.ResultSupplier;

import sdk.DeviceSdkHelper;

import strings.StringAppender;

import text.TextBuilder;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
    // Selects which log message is built from the value
    public final int type;
    public final String value;

    @Override // java.util.function.Supplier
    public final Object get() {
        String str = this.value;
        switch (this.type) {
            case 0:
                return MelodyCardWidgetProvider.logMessage(str);
            case 1:
                // The address is passed through LogUtil2.formatAddress before it is joined to the
                // text.
                return StringConcat.concat("setCurrentPopThemeNoPop not device address:", LogUtil2.formatAddress(str));
            case 2:
                return TextBuilder.appendAll(new StringBuilder(), str, " start");
            case 3:
                return "click navigation_delete file: " + str;
            case 4:
                return "navigationView.click selection: " + str;
            case 5:
                return StringConcat.concat("deleteCarouselDress: restored default theme for macAddress=", LogUtil2.formatAddress(str));
            case 6:
                return "onReceive action " + str;
            case 7:
                return "parsePickMedia no support type:" + str;
            case 8:
                return StringAppender.appendTo(str, new StringBuilder("showDiscoveryActivity IGNORED, is shareAudio device "));
            case 9:
                return StringAppender.appendTo(str, new StringBuilder("onForwardConnectedPopup IGNORED "));
            case 10:
                return "retryDelayed removed from " + str;
            case 11:
                return "getClassConstructor NOT_FOUND " + str;
            case 12:
                return MelodyBRBackupPlugin.logMessage(str);
            case 13:
                return "requestBoxImage uri = " + str;
            case 14:
                return "requestCapsuleVideo uri = " + str;
            case 15:
                {
                    // Case 15 returns a Boolean, not a String. When getInstance yields null, the
                    // result is null and that null is both logged and returned, so callers must
                    // not assume a non-null String.
                    DeviceSdkHelper helper = DeviceSdkHelper.Companion.getInstance();
                    Boolean supported;
                    if (helper != null) {
                        supported = helper.isSupported(str);
                    } else {
                        supported = null;
                    }
                    // The support answer is logged under the tag "DeviceSdkHelper" through a
                    // ResultSupplier of type 0.
                    LogUtil2.log("DeviceSdkHelper", new ResultSupplier(0, supported));
                    return supported;
                }
            case 16:
                // The value is treated as a device name and passed through LogUtil2.formatName.
                return "loadBondHeadSets unknown name=" + LogUtil2.formatName(str);
            case 17:
                return StringConcat.concat("stopPlay SUCCESS ", LogUtil2.formatAddress(str));
            case 18:
                return "Receive action " + str;
            // Every type outside 0 to 18, including negative values, lands here.
            default:
                return "onProviderDisabled provider = " + str;
        }
    }

    /**
     * The string comes first and the type second, the reverse of the field order.
     */
    public LogMessageSupplier(String str, int type) {
        this.type = type;
        this.value = str;
    }
}
