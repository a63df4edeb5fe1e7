/*
 * Dismiss callback with two behaviours chosen by kind. Kind 0 forwards the dialog to
 * DiagnosisDialogUtil.onEarInBoxNoticeDismiss. Any other kind ignores the dialog argument and
 * works on GameSoundMutexHelper's static state instead.
 */
package com.oplus.melody.diagnosis.manual.utils;

import android.content.DialogInterface;

import app.gamemode.GameSoundMutexHelper;

public final class ClearDialogDismissListener implements DialogInterface.OnDismissListener {

    public final int kind;

    public ClearDialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                DiagnosisDialogUtil.onEarInBoxNoticeDismiss(dialogInterface);
                return;
            default:
                GameSoundMutexHelper.dismissMutexDialog();
                // The static field is cleared only after dismissMutexDialog has run, so that call
                // still sees the dialog.
                GameSoundMutexHelper.mutexDialog = null;
                return;
        }
    }
}
