package app.detail;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.util.function.Consumer;

/**
 * The answer of the "turn on Bluetooth" request of the detail page's connect button (kind 1):
 * once Bluetooth is on, the device is connected as the button does with Bluetooth on; a refused
 * request only logs.
 */
public final class IntentUtils implements Consumer<Boolean> {
    public final DetailMainFragment fragment;
    public final int kind;

    public IntentUtils(DetailMainFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void accept(Boolean enabled) {
        DetailMainFragment detailMainFragment = this.fragment;
        if (enabled == null || !enabled) {
            LogUtil2.info("DetailMainFragment", "turn on bluetooth refused, kind: " + this.kind);
            return;
        }
        // A user-started connection, as with the connect button.
        detailMainFragment.inScrollView = true;
        EarphoneRepository2.getInstance().requestAddress(detailMainFragment.viewModel.macAddress);
        detailMainFragment.setLoadingVisible(true);
    }
}
