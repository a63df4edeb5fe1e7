/*
 * Builds log or update values lazily, only when get is called, with kind choosing which one: an
 * upgrade finish, a dress group, a capsule video, an ear switch feature change, or for other kinds
 * the result of updateSpatialModel. firstArg, secondArg and intArg are cast per kind, so they must
 * match what the constructor that set kind supplied.
 */
package app.audio;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.provider.EarphoneControlProvider;

import app.dress.PersonalDressGroup;
import app.sections.SectionIndex;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class TextSupplier implements Supplier {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final int intArg;

    public TextSupplier(Object firstArg, int intArg, Object secondArg, int kind) {
        this.kind = kind;
        this.intArg = intArg;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "Upgrade finished, type = " + ((SectionIndex) this.secondArg).version + ", status " + this.intArg + ", retry time 0";
            case 1:
                return "Group[" + this.intArg + "] priority=" + ((PersonalDressGroup) this.firstArg).getPriority() + ", themeIds=" + ((ArrayList) this.secondArg);
            case 2:
                return "requestCapsuleVideo.updateValue " + ((String) this.firstArg) + " colorId=" + this.intArg + ", capsuleVideoUri:" + ((String) this.secondArg);
            case 3:
                // The device address is masked for logging, and a null device record yields a null
                // address rather than an exception.
                return "EVENT_ID_BT_EAR_SWITCH_FEATURE oldWakeupSwitch: " + ((Integer) this.firstArg) + ", wakeupSwitch: " + this.intArg + ", adr:" + LogUtils.maskAddress(((DeviceInfo) this.secondArg) != null ? ((DeviceInfo) this.secondArg).getDeviceAddress() : null);
            default:
                return EarphoneControlProvider.updateSpatialModel((EarphoneControlProvider) this.firstArg, this.intArg, (EarphoneDTO) this.secondArg);
        }
    }

    /**
     * Fixes kind 1, for a dress group log line.
     */
    public TextSupplier(int groupIndex, PersonalDressGroup personalDressGroup, ArrayList themeIds) {
        this.kind = 1;
        this.intArg = groupIndex;
        this.firstArg = personalDressGroup;
        this.secondArg = themeIds;
    }

    /**
     * Fixes kind 0; the listener is stored, but the text uses only the section type and the
     * status.
     */
    public TextSupplier(HeadsetUpgradeProcessor.UpgradeListener listener, SectionIndex sectionIndex, int status) {
        this.kind = 0;
        this.firstArg = listener;
        this.secondArg = sectionIndex;
        this.intArg = status;
    }
}
