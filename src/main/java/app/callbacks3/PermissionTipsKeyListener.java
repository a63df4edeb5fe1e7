/*
 * Dismisses the floating permission tip when its layout gets any key event, after logging the key
 * code lazily.
 */
package app.callbacks3;

import android.view.KeyEvent;
import android.view.View;

import app.debug.messages.IntLogSupplier;
import com.oplus.melody.common.util.LogUtil;

public final class PermissionTipsKeyListener implements View.OnKeyListener {

    public final RuntimePermissionHelper.PermissionTipsRunnable tipsRunnable;

    public PermissionTipsKeyListener(RuntimePermissionHelper.PermissionTipsRunnable runnable) {
        this.tipsRunnable = runnable;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        RuntimePermissionHelper.PermissionTipsRunnable permissionTipsRunnable = this.tipsRunnable;
        LogUtil.dLazy("RuntimePermissionHelper", new IntLogSupplier(keyCode, 15));
        // Goes through the runnable's owner, the RuntimePermissionHelper that shows the tip.
        permissionTipsRunnable.owner.removePermissionTips();
        // Every key, on down or up, removes the tip and consumes the event.
        return true;
    }
}
