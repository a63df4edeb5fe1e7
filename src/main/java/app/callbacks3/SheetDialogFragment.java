/*
 * A bottom sheet dialog fragment that extends its base class in three ways. It passes each dismiss
 * on to every registered listener. It can tint the dialog window's navigation bar from a color
 * resource. When a detail host is set, it attaches a sheet animation listener tied to that host's
 * owner activity. The fields are read when the dialog is created, so they must be set before
 * onCreateDialog runs.
 */
package app.callbacks3;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.collection.ArraySet;

import java.util.Iterator;

import com.coui.appcompat.panel.COUIBottomSheetDialog;
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.onespace.OneSpaceDetailActivity;
import com.oplus.melody.onespace.SheetAnimationListener;


public class SheetDialogFragment extends COUIBottomSheetDialogFragment {
    /**
     * ArraySet ignores duplicates, so a listener added twice is still called once per dismiss.
     */
    public final ArraySet<DialogInterface.OnDismissListener> dismissListeners = new ArraySet<>(0);
    public SheetHost detailHost = null;
    public int navBarColorRes = 0;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The base dismissal runs first, and the listeners are then called in the set's iteration
        // order.
        super.onDismiss(dialogInterface);
        ArraySet<DialogInterface.OnDismissListener> listeners = this.dismissListeners;
        Iterator<DialogInterface.OnDismissListener> listenerIterator = listeners.iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onDismiss(dialogInterface);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        // 0 means no color resource; when one is set, the color is resolved through the
        // application context at creation time.
        if (this.navBarColorRes != 0 && onCreateDialog != null) {
            Window window = onCreateDialog.getWindow();
            if (window != null) {
                window.setNavigationBarColor(AppContext.context.getColor(this.navBarColorRes));
            }
        }
        SheetHost sheetHost = this.detailHost;
        if (sheetHost != null) {
            // The animation listener is attached only when the base class created a
            // COUIBottomSheetDialog. The host's owner must be a OneSpaceDetailActivity, or the
            // cast throws.
            if (onCreateDialog instanceof COUIBottomSheetDialog) {
                OneSpaceDetailActivity oneSpaceDetailActivity = (OneSpaceDetailActivity) sheetHost.owner;
                ((COUIBottomSheetDialog) onCreateDialog).setAnimationListener(new SheetAnimationListener(oneSpaceDetailActivity, (COUIBottomSheetDialog) onCreateDialog));
            }
        }
        return onCreateDialog;
    }
}
