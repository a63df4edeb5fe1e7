/*
 * Routes a dialog button click to one of two owners chosen by kind. Kind 0 hands the item, flag,
 * dialog and button index to HiQualityAudioItem.handleDialogClick, and any other kind logs and
 * opens voice wakeup settings on a VoiceAssistFragment2.
 */
package app.mapper2;

import android.content.DialogInterface;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final boolean flag;
    public final Object owner;
    public final int kind;

    public DialogClickListener(final Object owner, final boolean flag, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (kind) {
            case 0: {
                HiQualityAudioItem.handleDialogClick((HiQualityAudioItem) owner, flag, dialogInterface, n);
                break;
            }
            // Every kind other than 0 lands here, so owner must then be a VoiceAssistFragment2 or
            // the cast throws ClassCastException; the button index n is not used on this path.
            default:
                LogUtil2.log("VoiceAssistFragmentV3", "checkAndShowDialog.gotoVoiceAssistSettings");
                ((VoiceAssistFragment2) owner).gotoVoiceAssistSettings("voice_wakeup", flag);
                break;
        }
    }
}
