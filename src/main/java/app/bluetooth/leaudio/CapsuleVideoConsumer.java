package app.bluetooth.leaudio;

import android.text.TextUtils;

import app.action.AddressMessageSupplier;
import app.bluetooth4.DeviceCard;
import app.devicecard5.DeviceCardManager;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.LogUtil2;

import java.util.HashMap;
import java.util.function.Consumer;

/**
 * Takes the capsule video URI that a card's request returned; kind 1 stores it on a copy of the
 * card the manager holds for that address and pushes the copy on.
 */
public final class CapsuleVideoConsumer implements Consumer<String> {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public CapsuleVideoConsumer(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override // java.util.function.Consumer
    public final void accept(String capsuleVideoUri) {
        if (this.kind != 1) {
            return;
        }
        DeviceCardManager deviceCardManager = (DeviceCardManager) this.owner;
        DeviceCard deviceCard = (DeviceCard) this.extra;
        LogUtil2.debug("DeviceCardManager", new AddressMessageSupplier(capsuleVideoUri, 3));
        // An empty URI leaves the stored card as it was.
        if (TextUtils.isEmpty(capsuleVideoUri)) {
            return;
        }
        HashMap<String, DeviceCard> cards = deviceCardManager.cards;
        DeviceCard oldCard = cards.get(deviceCard.getAddress());
        if (oldCard == null) {
            LogUtil2.error("DeviceCardManager", "requestCapsuleVideo oldDeviceCardDO is null! adr = " + LogUtil2.maskAddress(deviceCard.getAddress()));
            return;
        }
        DeviceCard newCard = BtEventData.copyOf(oldCard, DeviceCard.class);
        newCard.setCapsuleVideoUri(capsuleVideoUri);
        cards.put(newCard.getAddress(), newCard);
        deviceCardManager.bluetoothController.setState(newCard);
    }
}
