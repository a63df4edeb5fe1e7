/*
 * Packs four callbacks into one Consumer, chosen by the kind given at construction. accept casts
 * its argument, owner and extra to the types that kind expects. Kind 0 reacts to the result of a
 * voice-wake set command. Kind 1 appends a converted hearing entity to a list. Kind 2 stores a
 * fetched box image URI in a copy of a device card. Every other kind starts a background fetch and
 * clears a detect result. Owner and extra are fixed when the consumer is built, so one instance
 * always runs the same branch.
 */
package voiceassist;

import android.text.TextUtils;

import app.bluetooth4.DeviceCard;
import app.devicecard5.DeviceCardManager;
import app.hearing3.FetchRunnable;
import app.hearing3.HearingEnhanceDetectFragment;
import card.widget.LogMessageSupplier;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Consumer;

public final class VoiceAssistConsumer implements Consumer {
    /**
     * Selects the branch in accept; values other than 0, 1 and 2 all fall to the default branch.
     */
    public final int kind;
    public final Object owner;
    public final Object extra;

    public VoiceAssistConsumer(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int kind = this.kind;
        Object owner = this.owner;
        Object extra = this.extra;
        switch (kind) {
            case 0:
                EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
                VoiceAssistFragment voiceAssistFragment = (VoiceAssistFragment) owner;
                Boolean bool = (Boolean) extra;
                // A status of 0 counts as success. Any other value sets the switch to the opposite
                // of the requested state held in extra, so the UI matches the earphone again.
                if (earphoneAddressStatus.getSetCommandStatus() == 0) {
                    LogUtil2.info("VoiceAssistFragment", "set voice wake succeed");
                    return;
                }
                voiceAssistFragment.voiceAssistSwitch.setChecked(!bool.booleanValue());
                LogUtil2.warn("VoiceAssistFragment", "set voice wake failed");
                return;
            case 1:
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
                ArrayList arrayList = (ArrayList) extra;
                // Kind 1 ignores owner. extra must be a mutable ArrayList, which gets one
                // converted entry per call.
                arrayList.add(HearingEnhancementEncryptDao.convertEntity(hearingEnhancementEntity));
                return;
            case 2:
                String boxImageUri = (String) obj;
                DeviceCardManager deviceCardManager = (DeviceCardManager) owner;
                DeviceCard deviceCard = (DeviceCard) extra;
                LogUtil2.debug("DeviceCardManager", new LogMessageSupplier(boxImageUri, 13));
                // An empty or null URI leaves the card map untouched.
                if (!TextUtils.isEmpty(boxImageUri)) {
                    HashMap<String, DeviceCard> hashMap = deviceCardManager.cards;
                    DeviceCard oldCard = hashMap.get(deviceCard.getAddress());
                    if (oldCard != null) {
                        // The stored card is copied rather than edited in place. The copy replaces
                        // it under the same address and is then pushed to the controller.
                        DeviceCard newCard = BtEventData.copyOf(oldCard, DeviceCard.class);
                        newCard.setBoxImageUri(boxImageUri);
                        hashMap.put(newCard.getAddress(), newCard);
                        deviceCardManager.bluetoothController.setState(newCard);
                        return;
                    }
                    LogUtil2.error("DeviceCardManager", "requestBoxImage oldDeviceCardDO is null! adr = " + LogUtil2.maskAddress(deviceCard.getAddress()));
                    return;
                }
                return;
            default:
                HearingEnhancementActivity hearingEnhancementActivity = (HearingEnhancementActivity) owner;
                // The fetch is queued on the common ForkJoinPool, so updateDetectResult runs on
                // the calling thread before or while the fetch runs.
                ForkJoinPool.commonPool().execute(new FetchRunnable((HearingEnhanceDetectFragment) extra, 0));
                hearingEnhancementActivity.updateDetectResult(null, false);
                return;
        }
    }
}
