package app.format;

import android.content.Context;

import app.func.ZeroArgFunction;

import com.oplus.melody.R;

import kotlin.jvm.functions.Function0;

/**
 * The text of a headset notification, read when the notification is built. Kind 1 is the drop
 * detection notification, kind 2 the reminder to clean the earphones.
 */
public final class SummaryTextSupplier implements ZeroArgFunction, Function0<Object> {
    public final Context context;
    public final int kind;

    public SummaryTextSupplier(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 1:
                return context.getString(R.string.drop_detection_title);
            case 2:
                return context.getString(R.string.melody_ui_discovery_clean_headset_tip);
            default:
                throw new IllegalArgumentException("SummaryTextSupplier kind " + kind);
        }
    }
}
