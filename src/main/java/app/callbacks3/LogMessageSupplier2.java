/*
 * Builds a log message lazily, so the string is assembled only when a logger asks the Supplier for
 * it. Each instance captures one object, one boolean and a kind; get() uses the kind to choose the
 * message text and to cast the object to the type that message reads, with the boolean always
 * placed in the text. Kinds 0 to 12 have their own branches, and any other kind falls through to
 * the codec message after the switch.
 */
package app.callbacks3;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO;
import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import app.dress.create.DressCreateModel;
import app.finddevice.FindDeviceFragment;
import app.firmware.upgrade.FirmwareUpgradeFragment;
import app.detection.EarDetection;
import app.text.StringBuilders;
import app.text2.StringBuilders2;
import lorvetro.CodecInfo;
import voiceassist.VoiceAssistState;

import java.io.File;
import java.util.function.Supplier;

public final class LogMessageSupplier2 implements Supplier {
    public final Object target;
    public final int kind;
    public final boolean flag;

    /**
     * Fills the same three fields as the second constructor; only the argument order differs, so
     * either can build an equivalent instance.
     */
    public LogMessageSupplier2(Object object, boolean z, int n) {
        this.kind = n;
        this.target = object;
        this.flag = z;
    }

    @Override
    public final Object get() {
        // Each cast must match what the caller stored for that kind: a wrong pairing throws
        // ClassCastException inside get(), at logging time rather than at construction.
        switch (this.kind) {
            case 12: {
                return AutoSwitchLinkSwitchPreference.buildLogMessage((AutoSwitchLinkSwitchPreference) this.target, this.flag);
            }
            case 11: {
                return StringBuilders2.ofInt(((EarDetection) this.target).requestTimes, "requestDeviceInfo start, requestTimes: ", ", forceRequest: ").append(this.flag).toString();
            }
            case 10: {
                // The target is concatenated as is, so any type is accepted and a null target
                // prints as "null"; with target "x" and flag false the result is "startAudition
                // setCommandState: x, isBefore: false".
                return "startAudition setCommandState: " + this.target + ", isBefore: " + this.flag;
            }
            case 9: {
                FindDeviceFragment fragment = (FindDeviceFragment) this.target;
                return "onPlayToneButtonClick hasBackgroundLocationPermission = " + this.flag + ", mCanRequestBackgroundLocationPermission = " + fragment.canRequestBackgroundLocationPermission;
            }
            case 8: {
                File file = ((DressCreateModel) this.target).getOutputFile();
                // The output file may be null, in which case the message shows "null" as the path.
                return "firstCreate:" + this.flag + " success path:" + (file != null ? file.getAbsolutePath() : null);
            }
            case 7: {
                return "onPreferenceChange: carouselId=" + ((CarouselDressDTO) this.target).getCarouselId() + ", checked=" + this.flag;
            }
            case 6: {
                return StringBuilders.ofBoolean("onVoiceCommandStatusChanged, isVoiceCommandEnable: ", ", isChange: ", ((VoiceAssistState) this.target).isVoiceCommandEnable()).append(this.flag).toString();
            }
            case 5: {
                // As with kinds 10, 4 and 2, the target is used only through string concatenation
                // and needs no particular type.
                return "voiceMultiConversationPreference, newValue: " + this.target + ", isPhoneFullDuplex: " + this.flag;
            }
            case 4: {
                return "onWearStatusChanged switchOpened=" + this.flag + " " + this.target;
            }
            case 3: {
                FirmwareUpgradeFragment fragment = (FirmwareUpgradeFragment) this.target;
                // The found version is printed under the label mTargetVersionStr.
                return "onDeviceVersionChanged: mState=" + fragment.getMState() + " mTargetVersionStr=" + fragment.getMFoundVersion() + ", upgradeFinished=" + this.flag;
            }
            case 2: {
                return "onGameSoundChanged: canDisabled=" + this.flag + ", gameSoundVO=" + this.target;
            }
            case 1: {
                return "updateOptionsMenu earphoneDTO.getSupportBindAccount() = " + ((EarphoneDTO)this.target).getSupportBindAccount() + ", canDisabled = " + this.flag;
            }
            case 0: {
                MelodyVideoAnimationView view = (MelodyVideoAnimationView) this.target;
                return "setMute " + this.flag + " uri=" + view.uri;
            }
        }
        // Reached for every kind not matched above, including negative values, so the target must
        // then be a CodecInfo.
        CodecInfo info = (CodecInfo) this.target;
        return "onHiResStatusChanged codecType:" + info.getCodecType() + " hiResOpened:" + info.getHiResOpened() + " isApplying:" + this.flag;

    }

    /**
     * Same fields as the first constructor, taking the boolean before the object.
     */
    public LogMessageSupplier2(boolean bl, Object object, int n) {
        this.kind = n;
        this.flag = bl;
        this.target = object;
    }
}
