package app.observer;

import android.content.Context;
import android.view.View;

import app.ai.helpers.OperatorUtils;
import app.bluetooth7.GoldHearingRouter;
import app.bluetooth7.HearingFeature;
import app.melody.dispatch.MelodyActionHandler;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;
import com.oplus.melody.ui.component.detail.connectioninfo.ConnectionInfoItem;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;

import zenmode.scene.ZenModeItem2;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;

/**
 * target selects the branch; kind holds the owner (adapter or item) and index holds the payload.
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
        switch (observer) {
            // Nothing happens if the adapter has no item listener set.
            case 0:
                MultiDevicesAdapter multiDevicesAdapter = (MultiDevicesAdapter) index;
                MultiDevicesAdapter.ItemClickListener itemClickListener = (MultiDevicesAdapter.ItemClickListener) multiDevicesAdapter.itemListener;
                if (itemClickListener != null) {
                    MultiConnectStateDTO.Element element = (MultiConnectStateDTO.Element) payload;
                    MultiDevicesManagerItem item = itemClickListener.this$0;
                    // Routing starts only when the item's connection state is 2; any other state
                    // ignores the click.
                    if (item.mConnectionState == 2) {
                        GoldHearingRouter router = GoldHearingRouter.Holder.INSTANCE;
                        Context context = item.mContext;
                        String address = item.mViewModel.address;
                        HearingFeature.ToneType toneType = HearingFeature.ToneType.GOLD_HEARING;
                        router.route(context, address, "obveTo", new MelodyActionHandler(1, item, element));
                    }
                    break;
                }
                break;
            case 1:
                // The payload is passed on as the Context for this branch.
                ConnectionInfoItem.onItemClick((ConnectionInfoItem) index, (Context) payload, view);
                break;
            default:
                ZenModeSceneFragment.Adapter adapter = (ZenModeSceneFragment.Adapter) index;
                // Repeated taps on the same view id are dropped, so a scene is applied or
                // downloaded at most once per burst.
                if (!OperatorUtils.isRepeatedOperation(view.getId())) {
                    final ZenModeItem2 zenModeItem2 = (ZenModeItem2) payload;
                    LogUtil2.debugLazy("ZenModeSceneFragmentV2", new ObjectLogMessageSupplier(29, zenModeItem2));
                    // A scene that is already available is applied directly. Otherwise the user
                    // sees the download-failed tip and a download is started by resource id.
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
