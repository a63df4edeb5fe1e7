/*
 * Shows one confirmation dialog at a time, choosing its texts and the confirm type for
 * CompatibleDialogClickListener from whether LE audio is open for the address. The shared dialog
 * field holds the current dialog, so a call made while it is showing does nothing, and the dismiss
 * listener releases the field.
 */
package app.dispatch4

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.bluetooth5.BluetoothService2.ServiceLocator

object DialogHelper {
    var dialog: AlertDialog? = null

    @JvmStatic
    fun showConfirmDialog(context: Context, code: Int, adr: String) {
        val customDialog = this.dialog;
        // A stored dialog that is no longer showing does not block. It is replaced below.
        if (customDialog != null && customDialog.isShowing()) {
            return;
        }
        val serviceLocator = ServiceLocator.getInstance();
        // isLeAudioOpen(adr) is asked on every attempt; a null locator counts as closed.
        val isConnect = serviceLocator != null && serviceLocator.isLeAudioOpen(adr);
        // Example: LE audio open and code -1 gives type 2. Any other combination, such as closed
        // with code -1, passes code through unchanged.
        val confirmType = if (isConnect && code == -1) 2 else code;
        val title : String;
        val message : String;
        val positiveButton : String;
        if (isConnect && code == -1) {
            title = context.getResources().getString(2131821368);
            positiveButton = context.getResources().getString(2131821790);
            message = "";
        } else {
            title = context.getResources().getString(2131820973);
            message = context.getResources().getString(2131820972);
            positiveButton = context.getResources().getString(2131820974);
        }

        val builder = AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(positiveButton, CompatibleDialogClickListener(confirmType, adr, context));
        builder.setNegativeButton(2131821787, null);
        val created = builder.create();
        // This clears the field only if it still holds this dialog, so dismissing an older dialog
        // cannot drop a newer one.
        created.setOnDismissListener { if (dialog === created) dialog = null };
        dialog = created;
        dialog?.show()
    }
}
