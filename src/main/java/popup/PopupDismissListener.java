/*
 * Click handler that closes the popup dialog reached through the holder's host. Afterwards, if the
 * dialog has a dismiss callback, it passes the callback's target to
 * NoiseReductionItem.handlePopupDismiss.
 */
package popup;

import android.view.View;

import app.dispatch2.CallbackDispatcher;

import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem;

public final class PopupDismissListener implements View.OnClickListener {
    public final PopupViewHolder holder;

    public PopupDismissListener(PopupViewHolder popupViewHolder) {
        this.holder = popupViewHolder;
    }

    @Override
    public final void onClick(View view) {
        PopupDialog.PopupHost popupHost = this.holder.listener;
        PopupDialog popupDialog = popupHost.dialog;
        // The dialog is dismissed before the callback runs.
        popupDialog.dismiss();
        CallbackDispatcher callbackDispatcher = popupDialog.dismissCallback;
        if (callbackDispatcher != null) {
            // The cast requires the callback target to be a NoiseReductionItem, otherwise a
            // ClassCastException is thrown.
            NoiseReductionItem.handlePopupDismiss((NoiseReductionItem) callbackDispatcher.target);
        }
    }
}
