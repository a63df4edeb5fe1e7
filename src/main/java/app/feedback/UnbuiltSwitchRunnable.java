/*
 * Runs one of three UI follow-ups on the target object, chosen by kind, using a boolean flag
 * captured at construction. Kind 0 sets status-bar padding. Kind 9 reports the result of adding
 * zen-mode scenes to the scene repository. Kind 11 reacts to a find-device mode change by updating
 * the tone state machine, the callback and the play-tone state. Any other kind does nothing.
 */
package app.feedback;

import android.content.Context;
import android.telecom.TelecomManager;

import com.oplus.melody.R;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeProgressState;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneRepository;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneSyncUtils;
import com.oplus.melody.ui.component.finddevice.FindDeviceViewModel;
import app.finddevice.FindDeviceFragment;
import app.ui.handler.PlayToneStateMachine;

import java.util.ArrayList;

/**
 * The kinds of SwitchRunnable that no caller creates (0, 9 and 11). They name members that stand
 * nowhere in the app (ControllerRegistry.activity, ZenModeSceneFragment.syncUtils and sceneList,
 * FindDeviceViewModel.stopped, FindDeviceFragment.notifyPlayToneState), so this class is kept out
 * of the build (build/excluded.txt).
 */
public final class UnbuiltSwitchRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public final boolean enabled;

    @Override // java.lang.Runnable
    public final void run() {
        boolean enabled = this.enabled;
        // The flag is also kept as 1 or 0, and each branch tests value != 0, which equals enabled.
        int value = enabled ? 1 : 0;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((ControllerRegistry) obj).activity.enableStatusBarPadding(value != 0);
                return;
            case 9:
                ZenModeProgressState zenModeProgressState = (ZenModeProgressState) obj;
                zenModeProgressState.getClass();
                ZenModeSceneRepository sceneRepository = ZenModeSceneRepository.Holder.INSTANCE;
                // The enabled flag picks the success or the failure message for the scene
                // addition.
                int messageRes = enabled ? R.string.melody_ui_zen_model_scene_add_success : R.string.melody_ui_zen_model_scene_add_failed;
                ZenModeSceneFragment zenModeSceneFragment = zenModeProgressState.owner;
                ZenModeSceneSyncUtils zenModeSceneSyncUtils = zenModeSceneFragment.syncUtils;
                ArrayList sceneList = zenModeSceneFragment.sceneList;
                zenModeSceneSyncUtils.getClass();
                // notifyResult receives the flag, the chosen message, the count of selected scenes
                // in the fragment's list, and the sync helper's current scene.
                sceneRepository.notifyResult(enabled, messageRes, ZenModeSceneSyncUtils.countSelected(sceneList), zenModeSceneFragment.syncUtils.currentScene);
                return;
            case 11:
                FindDeviceFragment.FindDeviceCallback findDeviceCallback = (FindDeviceFragment.FindDeviceCallback) obj;
                FindDeviceFragment findDeviceFragment = findDeviceCallback.fragment;
                FindDeviceViewModel findDeviceViewModel = findDeviceFragment.findDeviceViewModel;
                // Nothing happens unless the fragment has a view model that is not stopped; a null
                // model or a stopped one returns at once.
                if (findDeviceViewModel != null && !findDeviceViewModel.stopped) {
                    PlayToneStateMachine playToneStateMachine = findDeviceFragment.playToneStateMachine;
                    // When the state machine is null, message 5 is skipped but the mode change and
                    // tone state still go through.
                    if (playToneStateMachine != null) {
                        playToneStateMachine.sendMessageWhat(5);
                    }
                    findDeviceCallback.onFindModeChanged(1, value != 0);
                    Context context = findDeviceFragment.getContext();
                    // inCall stays false when the fragment has no context or the telecom service
                    // is unavailable, so the play-tone state then falls to 2.
                    boolean inCall = false;
                    if (context != null) {
                        TelecomManager telecomManager = (TelecomManager) context.getSystemService("telecom");
                        if (telecomManager != null) {
                            inCall = telecomManager.isInCall();
                        }
                    }
                    if (inCall) {
                        findDeviceFragment.notifyPlayToneState(1);
                    } else {
                        findDeviceFragment.notifyPlayToneState(2);
                    }
                    return;
                }
                return;
        }
    }

    public UnbuiltSwitchRunnable(Object obj, boolean enabled, int kind) {
        this.kind = kind;
        this.target = obj;
        this.enabled = enabled;
    }
}
