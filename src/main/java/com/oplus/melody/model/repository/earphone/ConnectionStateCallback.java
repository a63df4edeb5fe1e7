/*
 * Returns one of three actions, chosen by caseId, with first and second holding the captured
 * values each action needs. Case 0 rewrites the four connection states of a TalbeRix through
 * EarphoneRepository.convertConnectionState. Case 1 applies loaded HearingPageData to a
 * HearingEnhancementActivity. Every other caseId reports a can-disable result to a
 * LeAudioFilterFunHelper.CanDisableCallback. Cases other than 0 read their arguments as the
 * (result, throwable) pair that a CompletableFuture.whenComplete action receives.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import app.callbacks.MixedLogSupplier;
import leaudio.LeAudioFilterFunHelper;
import pages.HearingPageData;

import java.util.function.BiConsumer;

public final class ConnectionStateCallback implements BiConsumer {

    public final int caseId;
    public final Object first;
    public final Object second;

    public ConnectionStateCallback(int caseId, Object first, Object second) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object input, Object extra) {
        switch (this.caseId) {
            case 0: {
                // Here the TalbeRix comes in as the second argument and input is not read; second
                // must be an int[], or the cast throws ClassCastException.
                TalbeRix talbeRix = (TalbeRix) extra;
                int[] states = (int[]) this.second;
                // Each state is converted from its own current value with the same states array,
                // ACL first and the overall connection state last.
                talbeRix.setAclConnectionState(EarphoneRepository.convertConnectionState(states, talbeRix.getAclConnectionState()));
                talbeRix.setHeadsetConnectionState(EarphoneRepository.convertConnectionState(states, talbeRix.getHeadsetConnectionState()));
                talbeRix.setA2dpConnectionState(EarphoneRepository.convertConnectionState(states, talbeRix.getA2dpConnectionState()));
                talbeRix.setConnectionState(EarphoneRepository.convertConnectionState(states, talbeRix.getConnectionState()));
                return;
            }
            case 1: {
                HearingPageData pageData = (HearingPageData) input;
                Throwable th = (Throwable) extra;
                HearingEnhancementActivity hearingEnhancementActivity = (HearingEnhancementActivity) this.first;
                HearingEnhancementActivity.LoadCallback loadCallback = (HearingEnhancementActivity.LoadCallback) this.second;
                LogUtil2.logLazily("HearingEnhancementActivity", new MixedLogSupplier(pageData, th, loadCallback, 6));
                // A null page data, as when the load failed with th, shows page 3 instead and
                // never calls loadCallback.
                if (pageData != null) {
                    hearingEnhancementActivity.pageData = pageData;
                    hearingEnhancementActivity.showPage(1);
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                        return;
                    }
                    return;
                }
                hearingEnhancementActivity.showPage(3);
                return;
            }
            default: {
                Boolean canDisable = (Boolean) input;
                Throwable th2 = (Throwable) extra;
                LogUtil2.logWithError("m_bt_le.LeAudioFilterFunHelper", "canDisabled.whenComplete, address: " + ((String) this.first) + ", canDisable: " + canDisable, th2);
                ((LeAudioFilterFunHelper.CanDisableCallback) this.second).onResult(canDisable);
                return;
            }
        }
    }

}
