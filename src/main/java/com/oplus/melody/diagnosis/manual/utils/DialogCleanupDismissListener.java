/*
 * Dismiss callback that forwards the dismissed dialog to
 * DiagnosisDialogUtil.onBoxCheckNoticeDismiss and keeps no state of its own.
 */
package com.oplus.melody.diagnosis.manual.utils;

import android.content.DialogInterface;

public final class DialogCleanupDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DiagnosisDialogUtil.onBoxCheckNoticeDismiss(dialogInterface);
    }
}
