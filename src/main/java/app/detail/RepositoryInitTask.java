/*
 * Runnable with two jobs, chosen by constructor argument order. (earphoneMac, startTime) builds
 * kind 0, which passes the earphone's product id, address, name and startTime to
 * SharedUtils.trackAppStayTime. (startTime, earphoneMac) builds kind 1, which obtains a fixed set
 * of repositories and logs how long that took. Kind 0 does nothing when no earphone is known for
 * the address.
 */
package app.detail;

import android.os.SystemClock;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.ui.component.detail.DetailMainActivity;
import app.center.RepositoryCenter;
import app.util.SharedUtils;

import java.util.Iterator;

public final class RepositoryInitTask implements Runnable {
    public final int kind;
    public final long startTime;
    public final String earphoneMac;

    public RepositoryInitTask(long startTime, String earphoneMac) {
        this.kind = 1;
        this.startTime = startTime;
        this.earphoneMac = earphoneMac;
    }

    public RepositoryInitTask(String earphoneMac, long startTime) {
        this.kind = 0;
        this.earphoneMac = earphoneMac;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int defaultFlag = DetailMainActivity.defaultFlag;
                EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(this.earphoneMac);
                if (earphoneByAddress != null) {
                    SharedUtils.trackAppStayTime(earphoneByAddress.getProductId(), this.earphoneMac, EarphoneUtils.getDeviceName(earphoneByAddress), this.startTime, 0L);
                    return;
                }
                return;
            default:
                // Requests twelve repositories by id in the listed order, so all of them are
                // obtained before the timing log below.
                for (Iterator it = ((Iterable) kotlin.collections.ArraysKt.asList(new Integer[]{3000, 6000, 8000, 10000, 16000, 18000, 20000, 22000, 25000, 26000, 29000, 32000})).iterator(); it.hasNext(); ) {
                    RepositoryCenter.INSTANCE.getRepository(((Number) it.next()).intValue());
                }
                // Elapsed time uses SystemClock.uptimeMillis, so startTime for this kind must come
                // from the same clock; a System.currentTimeMillis value would produce a
                // meaningless number.
                LogUtil2.info("MelodyRepositoryCenter", "onCreate time=" + (SystemClock.uptimeMillis() - this.startTime) + " by " + this.earphoneMac);
                return;
        }
    }
}
