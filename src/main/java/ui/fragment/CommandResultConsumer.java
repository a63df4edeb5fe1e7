/*
 * Handles the result of an earphone set-command for one of three callers, chosen by kind, with
 * enabled holding the choice that was sent. Kind 0 reverts a ZenModeFragment switch when the
 * command failed. Kind 1 updates a HearingEnhanceDetectFragment's audition cards or shows a toast.
 * Any other kind hands the result to GameModeItem.handleCommandResult.
 */
package ui.fragment;

import com.oplus.melody.R;
import app.callbacks3.LogMessageSupplier2;

import android.text.TextUtils;
import android.widget.Toast;

import com.oplus.melody.app.discovery.DiscoveryLogSupplier;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.ui.component.detail.gamemode.GameModeItem;

import java.util.function.Consumer;

import app.hearing3.HearingEnhanceDetectFragment;

public final class CommandResultConsumer implements Consumer {
    public final boolean enabled;
    public final int kind;
    public final Object target;

    public CommandResultConsumer(Object obj, boolean z10, int i5) {
        this.kind = i5;
        this.target = obj;
        this.enabled = z10;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        boolean z10 = this.enabled;
        Object obj2 = this.target;
        int i5 = this.kind;
        // The cast runs before the switch, so every kind needs an EarphoneAddressStatus or null as
        // input.
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
        switch (i5) {
            case 0:
                ZenModeFragment zenModeFragment = (ZenModeFragment) obj2;
                // Results for a detached fragment, a missing or empty address, or another device's
                // address are ignored, so only the fragment's own macAddress is acted on.
                if (zenModeFragment.getContext() == null || earphoneAddressStatus == null || TextUtils.isEmpty(earphoneAddressStatus.getAddress()) || !earphoneAddressStatus.getAddress().equals(zenModeFragment.macAddress)) {
                    return;
                }
                int setCommandStatus = earphoneAddressStatus.getSetCommandStatus();
                LogUtil2.logLazy("ZenModeFragment", new DiscoveryLogSupplier(setCommandStatus, 22));
                // A non-zero status means the command failed, so the switch goes back to the
                // opposite of the requested state; for example, enabled true with status 3 leaves
                // it unchecked.
                if (setCommandStatus != 0) {
                    zenModeFragment.manualTurnOnPref.setChecked(!z10);
                    return;
                }
                return;
            case 1:
                float[] fArr = HearingEnhanceDetectFragment.frequencyArray;
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment = (HearingEnhanceDetectFragment) obj2;
                hearingEnhanceDetectFragment.getClass();
                LogUtil2.logLazy("HearingEnhancementDetectCompleteFragment", new LogMessageSupplier2(earphoneAddressStatus, z10, 10));
                // Nothing is updated unless isActivityValid returns true.
                if (hearingEnhanceDetectFragment.isActivityValid()) {
                    if (earphoneAddressStatus.getSetCommandStatus() == 0) {
                        LogUtil2.log("HearingEnhancementDetectCompleteFragment", "startAudition send success...");
                        // enabled true selects the left side: display mode 1, left card tagged
                        // TRUE and animated, right card tagged FALSE with its animation stopped;
                        // false mirrors this with mode 2.
                        if (z10) {
                            hearingEnhanceDetectFragment.setDisplayMode(1);
                            hearingEnhanceDetectFragment.leftCardView.setTag(R.id.tag_flag, Boolean.TRUE);
                            hearingEnhanceDetectFragment.leftPlayIcon.setImageResource(2131232115);
                            hearingEnhanceDetectFragment.rightPlayIcon.setImageResource(2131232116);
                            hearingEnhanceDetectFragment.startIconAnimation(hearingEnhanceDetectFragment.leftPlayingIcon);
                            HearingEnhanceDetectFragment.stopIconAnimation(hearingEnhanceDetectFragment.rightPlayingIcon);
                            // Across both branches the tag_flag values end opposite, leaving
                            // exactly one card marked TRUE.
                            hearingEnhanceDetectFragment.rightCardView.setTag(R.id.tag_flag, Boolean.FALSE);
                            return;
                        }
                        hearingEnhanceDetectFragment.setDisplayMode(2);
                        hearingEnhanceDetectFragment.rightCardView.setTag(R.id.tag_flag, Boolean.TRUE);
                        hearingEnhanceDetectFragment.rightPlayIcon.setImageResource(2131232115);
                        hearingEnhanceDetectFragment.leftPlayIcon.setImageResource(2131232116);
                        HearingEnhanceDetectFragment.stopIconAnimation(hearingEnhanceDetectFragment.leftPlayingIcon);
                        hearingEnhanceDetectFragment.startIconAnimation(hearingEnhanceDetectFragment.rightPlayingIcon);
                        hearingEnhanceDetectFragment.leftCardView.setTag(R.id.tag_flag, Boolean.FALSE);
                        return;
                    }
                    // A non-zero status logs the full status and shows a short toast (duration 0
                    // is Toast.LENGTH_SHORT) with no view changes.
                    LogUtil2.warn("HearingEnhancementDetectCompleteFragment", "startAudition send, setCommandState:" + LogUtil2.describe(earphoneAddressStatus));
                    Toast.makeText(hearingEnhanceDetectFragment.getContext(), hearingEnhanceDetectFragment.getString(2131822307), 0).show();
                    return;
                }
                return;
            default:
                // Other kinds leave the status handling entirely to GameModeItem.
                GameModeItem.handleCommandResult((GameModeItem) obj2, z10, earphoneAddressStatus);
                return;
        }
    }
}
