/*
 * Adapts VoiceAssistItem's static updateState and updateText into a one-argument function bound to
 * one item. Kind 0 expects an Integer argument and any other kind a String; an argument of the
 * wrong type fails with ClassCastException.
 */
package voiceassist;

import app.func.OneArgFunction;

import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem;

public final class VoiceAssistItemFunction implements OneArgFunction {
    public final int kind;
    public final VoiceAssistItem item;

    public VoiceAssistItemFunction(VoiceAssistItem voiceAssistItem, int kind) {
        this.kind = kind;
        this.item = voiceAssistItem;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return VoiceAssistItem.updateState(this.item, (Integer) obj);
            default:
                return VoiceAssistItem.updateText(this.item, (String) obj);
        }
    }
}
