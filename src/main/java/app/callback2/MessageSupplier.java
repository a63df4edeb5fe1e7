/*
 * Builds one log message on each get() call from an int and an object. The kind picks the template
 * and the type the object is cast to. The text is only formatted when get() runs, so a caller that
 * never reads the supplier never pays for the string. Most kinds return a string literal join.
 * Kinds 2, 5, 8, 10, 11 and the default instead hand their values to helper methods and return
 * what those give.
 */
package app.callback2;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.dress.PersonalDressFragment;
import app.firmware.FirmwareValueHolder;
import app.hearing2.SessionCallbacks;
import app.ui.handler.PlayToneStateMachine;

import carousel.dress.ui.ThemeInfo;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import com.oplus.melody.app.discovery.DiscoveryItemViewHolder;
import com.oplus.melody.common.util.StatusBarUtils;
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisBoxLightFragment;
import com.oplus.melody.model.db.ProvisionalWhitelistEntity;
import com.oplus.melody.onespace.OneSpaceContentFragment;
import com.oplus.melody.ui.widget.MelodyPromptVolumeSeekBarPreference;


import messaging.MessageStateMachine;

import text.LogStrings;

import java.util.List;
import java.util.function.Supplier;

public final class MessageSupplier implements Supplier {
    public final int kind;
    public final int number;
    public final Object payload;

    /**
     * Both constructors set the same three fields and take kind last; they differ only in whether
     * the int or the object comes first.
     */
    public MessageSupplier(int number, Object obj, int kind) {
        this.kind = kind;
        this.number = number;
        this.payload = obj;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int number = this.number;
        Object obj = this.payload;
        // The payload is cast to the type the kind expects, so a mismatched payload throws
        // ClassCastException when get() runs, not at construction. Kinds 4 and 9 have no case and
        // also reach the default.
        switch (this.kind) {
            case 0:
                return "updateInstallBtn, meeting pkgInstallState: " + number + ", meetingPreference: " + ((MeetingAssistFragment) obj).tencentMeetingPreference;
            case 1:
                return "sendServiceMessage ok, msg=" + number + ", data=" + ((Bundle) obj);
            case 2:
                return MelodyPromptVolumeSeekBarPreference.describeVolume(number, (MelodyPromptVolumeSeekBarPreference) obj);
            case 3:
                MessageStateMachine.RetryState retryState = (MessageStateMachine.RetryState) obj;
                // The number is printed in lower-case hex, e.g. 255 gives "processMessage: 0xff
                // retryTimes=" followed by the state's retry count.
                return "processMessage: 0x" + Integer.toHexString(number) + " retryTimes=" + retryState.retryTimes;
            case 5:
                FirmwareValueHolder holder = (FirmwareValueHolder) obj;
                StringBuilder builder = new StringBuilder("setStatus ").append(number).append(" address=");
                return SessionCallbacks.appendLogTag(holder.address, builder);
            case 6:
                return "onBindViewHolder " + number + " vh=" + ((DiscoveryItemViewHolder) obj);
            case 7:
                // Only the array's length is logged, never its bytes; a null array throws
                // NullPointerException here.
                return "Length not valid when receive key function. number = " + number + ", length = " + ((byte[]) obj).length;
            case 8:
                return DiagnosisBoxLightFragment.describeNegativeChoice(number, (String[]) obj);
            case 10:
                // LogStrings.surround gets the fragment's old span count and both labels, then the
                // new count, number, is appended to the builder it returns.
                return LogStrings.surround(((PersonalDressFragment) obj).spanCount, "onConfigurationChanged oldSpanCount:", " newSpanCount:").append(number).toString();
            case 11:
                // The list size is the count of devices found, and the carousel id, number, is
                // appended after the label.
                return LogStrings.surround(((List) obj).size(), "deleteCarouselDress: found ", " devices using carouselId=").append(number).toString();
            case 12:
                // The number is printed as a percentage after the theme id, e.g. 40 gives
                // "downloadTheme progress: <id>, 40%".
                return "downloadTheme progress: " + ((ThemeInfo) obj).id + ", " + number + "%";
            case 13:
                return "createCoreConfig " + number + " by " + ((ProvisionalWhitelistEntity) obj);
            case 14:
                return "CheckConnectedState onConnectionStateChange state is " + number + ", isEarCapabilityReady = " + ((PlayToneStateMachine.CheckConnectedState) obj).playToneStateMachine.isCapabilityReady;
            // Any kind outside 0 to 14 lands here, so payload must then be an FragmentActivity.
            default:
                // Read only for its class-initialisation side effect.
                int contentState = OneSpaceContentFragment.defaultValue;
                return SessionCallbacks.concatWithInt(StatusBarUtils.getPanelMaxHeight(number, (FragmentActivity) obj), "isHorizontalLayout PanelMaxHeight:");
        }
    }

    public MessageSupplier(Object obj, int number, int kind) {
        this.kind = kind;
        this.payload = obj;
        this.number = number;
    }
}
