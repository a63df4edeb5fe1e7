package settings;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;

import java.util.function.Function;

/**
 * Failure counterpart of SwitchResultHandler, for the same kinds: the command threw, so the
 * switch goes back to the opposite of checked. Used with exceptionally, it completes the future
 * with null.
 */
public final class SwitchErrorHandler implements Function<Throwable, Object> {
    public final int kind;
    public final Object target;
    public final boolean checked;

    public SwitchErrorHandler(int kind, Object target, boolean checked) {
        this.kind = kind;
        this.target = target;
        this.checked = checked;
    }

    @Override
    public Object apply(Throwable exception) {
        switch (kind) {
            case 1:
                {
                    VoiceAssistFragment2 fragment = (VoiceAssistFragment2) target;
                    if (fragment.voiceWakeSwitch != null) {
                        fragment.voiceWakeSwitch.setChecked(!checked);
                    }
                    LogUtil2.error("VoiceAssistFragmentV3", "setVoiceWakeEnable failed, enable: " + checked, exception);
                    return null;
                }
            default:
                throw new IllegalArgumentException("SwitchErrorHandler: unknown kind " + kind);
        }
    }
}
