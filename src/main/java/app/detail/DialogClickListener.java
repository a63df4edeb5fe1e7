package app.detail;

import android.content.DialogInterface;

import app.analytics.model.UserAction;

/**
 * Buttons of the account confirm dialog of the detail page. Kind 0 confirms the unbinding; kind 1
 * cancels the binding and reports that cancel.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final DetailMainFragment fragment;
    public final int kind;

    public DialogClickListener(DetailMainFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                fragment.bindOrUnbindAccount(true);
                return;
            default:
                fragment.trackAccountAction(false, UserAction.ACTION_CANCEL);
                return;
        }
    }
}
