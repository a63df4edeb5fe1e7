package app.gamemode;

import android.app.Activity;

import app.async.SppConnectCallback;
import app.callback2.ResultDispatcher;
import app.melody.dispatch.CallbackDispatcher2;
import app.multidevice.MultiDeviceFragment;
import app.tutorial.ContinuationLambda;
import app.util.SharedUtils;

import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.service.ZenModeMediaPlayerService;
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem;
import com.oplus.melody.ui.component.detail.highaudio.HighAudioItem;

import lorvetro.LorveTroDetailFragment;
import lorvetro.LorveTroHolder;

import java.util.function.BiConsumer;

import logs.LogEntry;
import app.feature.FeatureType;

/**
 * One BiConsumer serves several callbacks. kind decides how target is cast, so the target's type
 * must match the kind, or accept throws ClassCastException.
 */
public final class ActionConsumer implements BiConsumer {
    public final int kind;
    public final Object target;

    public ActionConsumer(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                GameSetItem.onSetResult((ResultDispatcher) this.target, obj, obj2);
                return;
            case 1: {
                Boolean enabled = (Boolean) obj;
                Throwable throwable = (Throwable) obj2;
                MultiDeviceFragment fragment = (MultiDeviceFragment) this.target;
                // The menu is touched only while the fragment is added and its activity is neither
                // finishing nor destroyed, because the result can arrive after the screen has
                // gone.
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()
                        && fragment.isAdded()) {
                    LogUtil.debugLazy("MultipleDevicesConnectionFragmentV2", new LogEntry(3, enabled));
                    if (fragment.mMenu == null) {
                        LogUtil.warn("MultipleDevicesConnectionFragmentV2", "updateOptionsMenu mMenu is null!");
                    } else if (enabled) {
                        // The menu is inflated only when it has no visible items, so a repeated
                        // true result does not rebuild it.
                        if (!fragment.mMenu.hasVisibleItems()) {
                            fragment.mMenu.clear();
                            Activity activity = fragment.getActivity();
                            // The activity is read again because it can change between the first
                            // check and this one. Without it the menu stays cleared and only an
                            // error is logged.
                            if (activity != null) {
                                activity.getMenuInflater().inflate(2131558414, fragment.mMenu);
                                fragment.refreshMenuItems();
                            } else {
                                LogUtil.error("MultipleDevicesConnectionFragmentV2", "updateOptionsMenu activity is null!");
                            }
                        }
                    } else {
                        fragment.mMenu.clear();
                    }
                }
                return;
            }
            case 2: {
                int state = ZenModeMediaPlayerService.DEFAULT_STATE;
                ((ContinuationLambda) this.target).invoke(obj, obj2);
                return;
            }
            case 3: {
                int state = ZenModeMediaPlayerService.DEFAULT_STATE;
                ((CallbackDispatcher2) this.target).invoke(obj, obj2);
                return;
            }
            case 4:
                ((SppConnectCallback) this.target).invoke(obj, obj2);
                return;
            case 5: {
                // The result and the throwable are not inspected. Success and failure record the
                // same click.
                Throwable throwable = (Throwable) obj2;
                LorveTroDetailFragment detailFragment = ((LorveTroHolder) this.target).fragment;
                String productId = detailFragment.mProductId;
                String address = detailFragment.mAddress;
                String trackInfo = EarphoneUtils.getTrackInfo(EarphoneRepository2.getInstance().findEarphone(address));
                FeatureType featureType = FeatureType.NOISE_REDUCE;
                SharedUtils.trackFunClick(49, productId, address, trackInfo, "1");
                return;
            }
            case 6:
                HighAudioItem.onSetResult((CallbackDispatcher2) this.target, obj, obj2);
                return;
            default:
                ((CallbackDispatcher2) this.target).invoke(obj, obj2);
                return;
        }
    }
}
