package app.equalizer2;

import android.content.Context;

import com.oplus.melody.R;

/**
 * The name the equalizer function goes by on the tutorial list. Every product uses the same
 * equalizer title; a detached page (no context) has no title.
 */
public final class EqualizerNameHelper {
    private EqualizerNameHelper() {
    }

    public static String getTitle(Context context, String productId, String deviceName) {
        return context != null ? context.getString(R.string.melody_ui_equalizer_title) : null;
    }
}
