/*
 * Shows a short toast when run for a failed noise-mode command. Status 14 selects the
 * melody_common_quit_in_call string, and every other status selects the generic failure string.
 */
package app.noisereduction;

import android.content.Context;
import android.widget.Toast;

import com.oplus.melody.R;

public final class ToastRunnable implements Runnable {
    public final int status;
    public final Context context;

    public ToastRunnable(int status, Context context) {
        this.status = status;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int status = this.status;
        Context context = this.context;
        if (status == 14) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, R.string.melody_common_quit_in_call, 0).show();
        } else {
            Toast.makeText(context, R.string.melody_common_fail_tip, 0).show();
        }
    }
}
