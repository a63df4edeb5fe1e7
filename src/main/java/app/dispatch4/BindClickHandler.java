package app.dispatch4;

import android.content.DialogInterface;

import app.detail.DetailMainFragment;

/**
 * Kind 1: the confirm button of the bind dialog on the detail page binds the device to the account.
 */
public final class BindClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public BindClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((DetailMainFragment) target).bindOrUnbindAccount(false);
    }
}
