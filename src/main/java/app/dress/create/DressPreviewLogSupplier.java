/*
 * Builds preview log text from the activity's state when get runs. Mode 0 reports the mIsBlurring
 * flag, and any other mode reports the video view's hash code and current playback position.
 */
package app.dress.create;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.function.Supplier;

public final class DressPreviewLogSupplier implements Supplier {
    public final int mode;
    public final CustomDressActivity activity;

    public DressPreviewLogSupplier(CustomDressActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.mode) {
            case 0:
                // mIsBlurring is read when the message is built, not when the supplier was
                // created.
                return SettingsValueFunction.concatBoolean("click preview mIsBlurring:", this.activity.mIsBlurring);
            default:
                MelodyVideoAnimationView melodyVideoAnimationView = this.activity.videoView;
                // The hash code tells the video view instances apart across log lines, and a null
                // videoView logs both values as "null".
                Integer hashCode = melodyVideoAnimationView != null ? Integer.valueOf(melodyVideoAnimationView.hashCode()) : null;
                MelodyVideoAnimationView melodyVideoAnimationView2 = this.activity.videoView;
                // The field is read a second time here, so the position comes from whatever view
                // is set at this moment.
                Integer position = melodyVideoAnimationView2 != null ? Integer.valueOf(melodyVideoAnimationView2.getCurrentPosition()) : null;
                return "updateVideoPlayMode mVideoView:" + hashCode + " play end position:" + position;
        }
    }
}
