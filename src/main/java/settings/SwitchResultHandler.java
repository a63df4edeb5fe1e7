package settings;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;

import java.util.function.Consumer;

/**
 * Result of a settings switch command. Kind 1: the voice wakeup switch of VoiceAssistFragment2.
 * checked is the value the user asked for; a failed command sets the switch back to its opposite.
 */
public final class SwitchResultHandler implements Consumer<Object> {
    public final int kind;
    public final Object target;
    public final boolean checked;

    public SwitchResultHandler(int kind, Object target, boolean checked) {
        this.kind = kind;
        this.target = target;
        this.checked = checked;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 1:
                {
                    EarphoneAddressStatus status = (EarphoneAddressStatus) value;
                    VoiceAssistFragment2 fragment = (VoiceAssistFragment2) target;
                    // A null status or any nonzero command status counts as failure.
                    if (status == null || status.getSetCommandStatus() != 0) {
                        if (fragment.voiceWakeSwitch != null) {
                            fragment.voiceWakeSwitch.setChecked(!checked);
                        }
                        LogUtil2.warn("VoiceAssistFragmentV3", "setVoiceWakeEnable failed, enable: " + checked);
                        return;
                    }
                    LogUtil2.debug("VoiceAssistFragmentV3", "setVoiceWakeEnable succeeded, enable: " + checked);
                    return;
                }
            default:
                throw new IllegalArgumentException("SwitchResultHandler: unknown kind " + kind);
        }
    }
}
