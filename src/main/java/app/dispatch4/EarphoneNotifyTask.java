/*
 * Runs one earphone notification job on the stored address, selected by type. The jobs are a
 * noise-reduction click event, a feature click event for a known earphone, a request asking the
 * Bluetooth service for spine data starting at the latest stored record, or handing the address to
 * the device card provider. Lookups go through shared singletons: the earphone repository, the
 * database and the application context.
 */
package app.dispatch4;

import android.content.Intent;

import app.bluetooth6.BtServiceHelper;
import app.feature.FeatureType;
import app.util.SharedUtils;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.MelodyDatabase;
import com.oplus.melody.model.db.SpineHistoryEntity;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.diagnosis.manual.volumecheck.SwitchSupplier;
import com.oplus.melody.mydevices.devicecard.MyDeviceProvider;

public final class EarphoneNotifyTask implements Runnable {
    public final String address;
    public final int type;

    public EarphoneNotifyTask(String str, int i) {
        this.type = i;
        this.address = str;
    }

    @Override
    public final void run() {
        String str = this.address;
        switch (this.type) {
            case 0:
                EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(str);
                String productId = earphoneByAddress != null ? earphoneByAddress.getProductId() : null;
                String productInfo = EarphoneUtils.getTrackInfo(earphoneByAddress);
                FeatureType featureType = FeatureType.NOISE_REDUCE;
                // Tag "12" marks this source apart from the same event 89 sent by the two sibling
                // tasks.
                SharedUtils.trackFunClick(89, productId, str, productInfo, "12");
                return;
            case 1:
                // A null address or an unknown earphone sends nothing. Otherwise event 53 is sent
                // with an empty tag, unlike the tagged event 89 above.
                if (str != null) {
                    EarphoneDTO earphoneByAddress2 = EarphoneRepository2.getInstance().getEarphoneByAddress(str);
                    if (earphoneByAddress2 != null) {
                        String productId2 = earphoneByAddress2.getProductId();
                        String productInfo2 = EarphoneUtils.getTrackInfo(earphoneByAddress2);
                        FeatureType featureType2 = FeatureType.NOISE_REDUCE;
                        SharedUtils.trackFunClick(53, productId2, str, productInfo2, "");
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // Both the database and a latest history row are required. With no stored history,
                // no request is made.
                MelodyDatabase database = MelodyDatabase.getDatabase(AppContext.application);
                if (database != null) {
                    SpineHistoryEntity latest = database.spineHistoryDao().getLatest();
                    if (latest != null) {
                        int utc = latest.getUtc();
                        LogUtil2.logLazy("EarphoneRepository", new SwitchSupplier(6, latest));
                        MelodyApplication melodyApplication = (MelodyApplication) AppContext.application;
                        Intent intent = BtServiceHelper.createServiceIntent(1041, melodyApplication);
                        intent.putExtra("param_address", str);
                        // The start is the utc value of the newest spine history row, and the end
                        // is sent as 0. For example, a latest row with utc 1000 yields start 1000
                        // and end 0.
                        intent.putExtra("param_spine_related_start_time", utc);
                        intent.putExtra("param_spine_related_end_time", 0);
                        BtServiceHelper.sendServiceMessage(melodyApplication, intent);
                        return;
                    }
                    return;
                }
                return;
            default:
                // Types 3 and up all reach this branch, which passes the address on without any
                // lookup.
                MyDeviceProvider.dispatchToHandler(str);
                return;
        }
    }
}
