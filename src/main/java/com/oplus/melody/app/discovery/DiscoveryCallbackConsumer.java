/*
 * Consumer whose kind decides the target's type. Kind 0 treats target as a DiscoveryDialogActivity
 * and shows the DiscoveryResult it receives; any other kind ignores the value and refreshes a
 * DiscoveryPageController.
 */
package com.oplus.melody.app.discovery;

import java.util.function.Consumer;

public final class DiscoveryCallbackConsumer implements Consumer {

    public final int kind;

    public final Object target;

    public DiscoveryCallbackConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        DiscoveryResult discoveryResult;
        switch (this.kind) {
            case 0:
                discoveryResult = (DiscoveryResult) value;
                DiscoveryDialogActivity discoveryDialogActivity = (DiscoveryDialogActivity) this.target;
                // Math.abs keeps the page argument non-negative, so a pageOffset of -2 is shown as
                // page 2.
                discoveryDialogActivity.showResult(Math.abs(discoveryDialogActivity.pageOffset), discoveryResult);
                break;
            default:
                ((DiscoveryPageController) this.target).refresh();
                break;
        }
    }
}
