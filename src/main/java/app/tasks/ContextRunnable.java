package app.tasks;

import android.content.Context;

import com.oplus.melody.R;
import com.oplus.melody.common.util.ToastUtils;

/**
 * A main-thread task on a context, chosen by kind. Kind 5 tells that switching the noise
 * reduction failed (the command's error path posts it).
 */
public final class ContextRunnable implements Runnable {
    public final int kind;
    public final Context context;

    public ContextRunnable(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                ToastUtils.show(this.context, R.string.assistant_anc_switch_failure);
                return;
            default:
                throw new IllegalArgumentException("ContextRunnable kind " + this.kind);
        }
    }
}
