package voiceswitch;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment;

import java.util.function.Consumer;

/**
 * Result of a voice switch command. Kind 1: the voice assist switch of VoiceAssistFragment. flag
 * is the value the user asked for; a failed command sets the switch back to its opposite.
 */
public final class VoiceSwitchConsumer implements Consumer<EarphoneAddressStatus> {
    public final Object target;
    public final boolean flag;
    public final int kind;

    public VoiceSwitchConsumer(Object target, boolean flag, int kind) {
        this.target = target;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void accept(EarphoneAddressStatus status) {
        switch (kind) {
            case 1:
                {
                    VoiceAssistFragment fragment = (VoiceAssistFragment) target;
                    // A null status or any nonzero command status counts as failure.
                    if (status == null || status.getSetCommandStatus() != 0) {
                        if (fragment.voiceAssistSwitch != null) {
                            fragment.voiceAssistSwitch.setChecked(!flag);
                        }
                        LogUtil2.warn(VoiceAssistFragment.TAG, "setVoiceAssistEnable failed, enable: " + flag);
                        return;
                    }
                    LogUtil2.debug(VoiceAssistFragment.TAG, "setVoiceAssistEnable succeeded, enable: " + flag);
                    return;
                }
            default:
                throw new IllegalArgumentException("VoiceSwitchConsumer: unknown kind " + kind);
        }
    }
}
