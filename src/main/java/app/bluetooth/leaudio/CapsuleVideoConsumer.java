package app.bluetooth.leaudio;

import android.text.TextUtils;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.LogUtil2;

import java.util.HashMap;
import java.util.function.Consumer;

import app.bluetooth4.DeviceCard;
import app.devicecard5.DeviceCardManager;
import card.widget.LogMessageSupplier;

/**
 * Takes the capsule video URI requested for a device card (kind 1): the stored card of that
 * address gets it and is pushed to the card manager's controller, as the box image is.
 */
public final class CapsuleVideoConsumer implements Consumer<Object> {
    public final int kind;
    public final DeviceCardManager manager;
    public final DeviceCard card;

    public CapsuleVideoConsumer(int kind, DeviceCardManager manager, DeviceCard card) {
        this.kind = kind;
        this.manager = manager;
        this.card = card;
    }

    @Override
    public void accept(Object obj) {
        String capsuleVideoUri = (String) obj;
        LogUtil2.debug("DeviceCardManager", new LogMessageSupplier(capsuleVideoUri, 14));
        // A null or empty URI is ignored and the stored card stays as it was.
        if (TextUtils.isEmpty(capsuleVideoUri)) {
            return;
        }
        HashMap<String, DeviceCard> cards = manager.cards;
        DeviceCard oldCard = cards.get(card.getAddress());
        if (oldCard == null) {
            LogUtil2.error("DeviceCardManager", "requestCapsuleVideo oldDeviceCardDO is null! adr = " + LogUtil2.maskAddress(card.getAddress()));
            return;
        }
        DeviceCard newCard = BtEventData.copyOf(oldCard, DeviceCard.class);
        newCard.setCapsuleVideoUri(capsuleVideoUri);
        cards.put(newCard.getAddress(), newCard);
        manager.bluetoothController.update(newCard);
    }
}
