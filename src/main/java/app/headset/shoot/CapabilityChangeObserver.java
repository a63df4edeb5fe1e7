/*
 * Reacts to LiveData updates for the headset shoot screen in one of two roles chosen by mode. With
 * mode 0 the value is a capability list. It is stored on the fragment and then checked against the
 * whitelist config to show or hide the take-photo preference and the record categories. Any other
 * mode receives a device address after an LE audio switch change. When that address matches the
 * fragment's own, it starts an asynchronous task whose outcome goes to a ResultConsumer.
 */
package app.headset.shoot;

import app.action.ResultConsumer;

import app.async.FeatureOptions;

import app.bluetooth7.GoldHearingRouter;
import app.bluetooth7.ToneType;

import app.callbacks.TaggedSupplier;

import app.dispatch.MultiActionListener;

import androidx.media3.session.EarphoneFieldFunction;

import app.mapper.ResultMapper;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.oplus.melody.R;
import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public final class CapabilityChangeObserver implements Observer {
    /**
     * 0 selects the capability-list branch and every other value selects the address branch; the
     * value given to onChanged must have the matching type, or the cast throws ClassCastException.
     */
    public final int mode;
    public final HeadsetShootFragment fragment;

    public CapabilityChangeObserver(HeadsetShootFragment headsetShootFragment, int i) {
        this.mode = i;
        fragment = headsetShootFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        HeadsetShootFragment headsetShootFragment = this.fragment;
        switch (mode) {
            case 0:
                List list = (List) obj;
                // Calling getClass dereferences the fragment, so a null fragment fails here with
                // NullPointerException before any logging.
                headsetShootFragment.getClass();
                // A null list is only logged, and the stored features and all preference
                // visibility stay as they were.
                if (list == null) {
                    LogUtils.debug("HeadSetShootFragment", "capability is null");
                    return;
                }
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.debug("HeadSetShootFragment", "capability change. capability is [" + ((String) list.stream().map(new ResultMapper(18)).collect(Collectors.joining(";"))) + "]");
                }
                // Stored before the check below, because hasCapability reads the features back
                // through getSupportedFeatures.
                headsetShootFragment.setSupportedFeatures(list);
                // Take-photo is shown only if the whitelist enables either click-take-pic flag,
                // the device check passes and 1039 is in the list. For example, clickTakePic
                // false, clickTakePicNew true, a supported device and 1039 present make it
                // visible.
                if (!(BooleanUtils.toBoolean(headsetShootFragment.getWhitelistConfig().getFunction().getClickTakePic(), false) || BooleanUtils.toBoolean(headsetShootFragment.getWhitelistConfig().getFunction().getClickTakePicNew(), false)) || !DeviceUtils.isSupported(AppContext.application) || !EarphoneUtils.hasCapability(1039, headsetShootFragment.getSupportedFeatures())) {
                    LogUtils.debug("HeadSetShootFragment", "updatePreference take pic not support");
                    headsetShootFragment.getTakePhotoPreference().setVisible(false);
                } else {
                    LogUtils.debug("HeadSetShootFragment", "updatePreference take pic support");
                    headsetShootFragment.getTakePhotoPreference().setVisible(true);
                    if (headsetShootFragment.getWhitelistConfig().getFunction() != null) {
                        headsetShootFragment.getTakePhotoPreference().setTitle(R.string.melody_ui_take_picture_by_volume_button_title);
                        // The pinch summary wins over the type check; without pinch, a type other
                        // than "N" leaves the current summary unchanged.
                        if (BooleanUtils.toBoolean(headsetShootFragment.getWhitelistConfig().getFunction().getSupportPinch(), false)) {
                            headsetShootFragment.getTakePhotoPreference().setSummary(R.string.melody_ui_take_picture_by_volume_button_summary_pinch);
                        } else if (headsetShootFragment.getWhitelistConfig().getType().equals("N")) {
                            headsetShootFragment.getTakePhotoPreference().setSummary(R.string.melody_ui_take_picture_by_volume_button_summary);
                        }
                    }
                }
                // Both the whitelist record flag and FeatureOptions.binauralRecordSupport must be
                // true. Otherwise both record categories are hidden, while the supported branch
                // makes only the record category visible.
                if (!BooleanUtils.toBoolean(headsetShootFragment.getWhitelistConfig().getFunction().getHeadSetSoundRecord(), false) || !FeatureOptions.binauralRecordSupport) {
                    LogUtils.debug("HeadSetShootFragment", "record not support");
                    headsetShootFragment.getRecordCategoryPreference().setVisible(false);
                    headsetShootFragment.getRecordModeCategoryPreference().setVisible(false);
                    return;
                } else {
                    headsetShootFragment.getRecordCategoryPreference().setVisible(true);
                    GoldHearingRouter router = GoldHearingRouter.ToneManagerHolder.INSTANCE;
                    String str = headsetShootFragment.getDeviceAddress();
                    ToneType.ScenarioType scenarioType = ToneType.ScenarioType.GOLD_HEARING;
                    // The request goes out for the fragment's current address and this method
                    // returns at once; its outcome reaches the fragment through the listener.
                    router.dispatch(str, "soundRecord", new MultiActionListener(11, headsetShootFragment));
                    return;
                }
            default:
                String address = (String) obj;
                EarphoneFieldFunction.appendAndLog(DataMapper.buildMessage("getLeAudioSwitchStatusChanged, addr: ", address, ", mAddress: "), headsetShootFragment.getDeviceAddress(), "HeadSetShootFragment");
                // TextUtils.equals also treats two null addresses as equal; updates for any other
                // device are dropped.
                if (!TextUtils.equals(address, headsetShootFragment.getDeviceAddress())) {
                    LogUtils.warn("HeadSetShootFragment", "getLeAudioSwitchStatusChanged addr not same");
                    return;
                } else {
                    // supplyAsync without an executor runs the supplier on the common
                    // ForkJoinPool, and whenComplete hands either the result or the exception to
                    // the consumer.
                    CompletableFuture.supplyAsync(new TaggedSupplier(20, headsetShootFragment, address)).whenComplete(new ResultConsumer(18, headsetShootFragment));
                    return;
                }
        }
    }
}
