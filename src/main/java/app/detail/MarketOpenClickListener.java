/*
 * Handles a dialog button by sending the user to the app market. Type 0 opens this app's own
 * package page and any other type opens a fixed headset package; both go through
 * IntentUtil.jumpToMarket with the same market package.
 */
package app.detail;

import android.content.DialogInterface;

import app.model.MelodyModelManager;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

public final class MarketOpenClickListener implements DialogInterface.OnClickListener {
    public final DetailMainActivity activity;
    public final int type;

    public MarketOpenClickListener(DetailMainActivity detailMainActivity, int type) {
        this.type = type;
        this.activity = detailMainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The clicked button index is ignored, so every button wired to this listener opens the
        // same page.
        DetailMainActivity detailMainActivity = this.activity;
        switch (type) {
            case 0:
                int i2 = DetailMainActivity.defaultFlag;
                String packageName = detailMainActivity.getPackageName();
                MelodyModelManager.getInstance().isFeatureTwoEnabled();
                IntentUtil.jumpToMarket(detailMainActivity, packageName, "com.heytap.market");
                return;
            default:
                int i3 = DetailMainActivity.defaultFlag;
                MelodyModelManager.getInstance().isFeatureTwoEnabled();
                IntentUtil.jumpToMarket(detailMainActivity, "com.heytap.headset", "com.heytap.market");
                return;
        }
    }
}
