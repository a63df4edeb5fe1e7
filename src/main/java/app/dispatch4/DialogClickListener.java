/*
 * Handles a dialog button click by dispatching on type to one of five actions, casting target and
 * argument to what that action needs. The actions are a Bluetooth enable request, a diagnosis
 * permission callback, two hearing detection completion callbacks, or dismissing the dialog and
 * navigating. The caller must pair each type with matching object types. The casts are only
 * checked when the click arrives, and a mismatch then throws ClassCastException.
 */
package app.dispatch4;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;

import com.oplus.melody.common.util.PermissionUtils;
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;

import app.hearing3.HearingEnhancementDetectingFragment;
import app.hearing3.HearingEnhancementDetectingFragment2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.bluetooth7.GoldHearingRouter;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixes which branch onClick takes. Every value other than 0 to 3 uses the
     * dismiss-and-navigate branch.
     */
    public final int type;
    public final Object target;
    public final Object argument;

    public DialogClickListener(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.type) {
            case 0:
                // Without either Bluetooth permission the click does nothing, and the consumer is
                // never called.
                if (PermissionUtils.hasPermission("android.permission.BLUETOOTH_CONNECT") || PermissionUtils.hasPermission("android.permission.BLUETOOTH_ADMIN")) {
                    TurnOnBluetoothDialogHelper turnOnBluetoothDialogHelper = (TurnOnBluetoothDialogHelper) target;
                    Context context = turnOnBluetoothDialogHelper.activity;
                    Activity activity;
                    // Unwrap ContextWrappers until the hosting Activity is found
                    while (true) {
                        // The loop ends with null once the chain reaches a context that is not a
                        // wrapper, so a plain Context leads to the FALSE path below.
                        activity = null;
                        if (!(context instanceof ContextWrapper)) {
                            break;
                        }
                        if (!Activity.class.isInstance(context)) {
                            context = ((ContextWrapper) context).getBaseContext();
                            continue;
                        }
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        }
                        break;
                    }
                    // The consumer receives FALSE at once when no live Activity hosts the helper.
                    // Otherwise it is stored as the helper's onConfirm, and the system
                    // enable-Bluetooth request is launched through the helper's launcher.
                    Consumer consumer = (Consumer) argument;
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        turnOnBluetoothDialogHelper.onConfirm = consumer;
                        Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                        turnOnBluetoothDialogHelper.enableBluetoothLauncher.launch(intent);
                    } else {
                        consumer.accept(Boolean.FALSE);
                    }
                }
                break;
            case 1:
                // The fragment handles permission logic and the button index, and it receives the
                // requested permission array.
                DiagnosisAudioFragment.onPermissionDialogClick((DiagnosisAudioFragment) target, (String[]) argument, dialogInterface, which);
                break;
            case 2:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = (HearingEnhancementDetectingFragment) target;
                hearingEnhancementDetectingFragment.onDetectionComplete((ArrayList) argument);
                break;
            case 3:
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = (HearingEnhancementDetectingFragment2) target;
                hearingEnhancementDetectingFragment2.onDetectionComplete((ArrayList) argument);
                break;
            default:
                // The dialog is dismissed before navigation. A null dialog interface skips only
                // the dismiss.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                GoldHearingRouter.navigate((Context) target, (String) argument);
                break;
        }
    }
}
