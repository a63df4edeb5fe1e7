package voiceswitch;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment;

import java.util.function.Function;

/**
 * Failure counterpart of VoiceSwitchConsumer, for the same kinds: the command threw, so the
 * switch goes back to the opposite of flag. Used with exceptionally, it completes the future with
 * null.
 */
public final class VoiceSwitchErrorHandler implements Function<Throwable, Void> {
    public final Object target;
    public final boolean flag;
    public final int kind;

    public VoiceSwitchErrorHandler(Object target, boolean flag, int kind) {
        this.target = target;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public Void apply(Throwable exception) {
        switch (kind) {
            case 1:
                {
                    VoiceAssistFragment fragment = (VoiceAssistFragment) target;
                    if (fragment.voiceAssistSwitch != null) {
                        fragment.voiceAssistSwitch.setChecked(!flag);
                    }
                    LogUtil2.error(VoiceAssistFragment.TAG, "setVoiceAssistEnable failed, enable: " + flag, exception);
                    return null;
                }
            default:
                throw new IllegalArgumentException("VoiceSwitchErrorHandler: unknown kind " + kind);
        }
    }
}
