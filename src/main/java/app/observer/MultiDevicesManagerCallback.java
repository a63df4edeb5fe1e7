/*
 * Adapts the two GoldHearingRouter listener interfaces to the static gold-hearing handlers of
 * MultiDevicesManagerItem, passing along the item captured at construction.
 */
package app.observer;

import app.bluetooth7.GoldHearingRouter;

import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;

/**
 * 回调观察类
 */
public final class MultiDevicesManagerCallback implements GoldHearingRouter.ToggleListener, GoldHearingRouter.ActionListener {

    public final MultiDevicesManagerItem item;

    public MultiDevicesManagerCallback(MultiDevicesManagerItem item) {
        this.item = item;
    }

    @Override
    public void onActionTriggered() {
        MultiDevicesManagerItem.onGoldHearingAction(this.item);
    }

    @Override
    public void onToggleChanged(boolean checked) {
        // The checked state is forwarded unchanged.
        MultiDevicesManagerItem.onGoldHearingToggled(this.item, checked);
    }
}
