/*
 * Handles a tap on a zen mode scene entry: repeated taps are ignored, otherwise the scene is
 * either applied or downloaded, depending on the adapter's hasPlayed flag.
 */
package app.observer;

import android.view.View;

import app.ai.helpers.OperatorUtils;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;

import zenmode.scene.ZenModeItem2;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;

/**
 * target selects the branch (the zen mode scene list, the one its caller creates); kind holds the
 * owner adapter and index holds the payload.
 */
public final class DispatchClickListener implements View.OnClickListener {

    public final Object kind;
    public final int target;
    public final Object index;

    public DispatchClickListener(int target, Object kind, Object index) {
        this.target = target;
        this.kind = kind;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        int observer = this.target;
        Object index = this.kind;
        Object payload = this.index;
        // Only the default branch exists, so every target value runs the same code.
        switch (observer) {
            default:
                ZenModeSceneFragment.Adapter adapter = (ZenModeSceneFragment.Adapter) index;
                // Repeated taps are detected per view id, which means a second tap on the same
                // view that OperatorUtils counts as a repeat does nothing.
                if (!OperatorUtils.isRepeatedOperation(view.getId())) {
                    final ZenModeItem2 zenModeItem2 = (ZenModeItem2) payload;
                    LogUtil2.debugLazy("ZenModeSceneFragmentV2", new ObjectLogMessageSupplier(29, zenModeItem2));
                    // When hasPlayed is true, the scene's data is applied to the adapter's device.
                    // When it is false, a download-failed toast is shown and the download is
                    // started again using the scene's resource id.
                    if (adapter.hasPlayed) {
                        ZenModeRepository.getInstance().applyScene(adapter.deviceMacInfo, zenModeItem2.getData(), "ZenModeSceneFragmentV2");
                    } else {
                        AppContext.showToast(view.getContext(), R.string.melody_zen_scene_download_failed_tip);
                        ZenModeRepository.getInstance().downloadScene(adapter.deviceMacInfo, zenModeItem2.getData().getResId());
                    }
                }
                break;
        }
    }
}
