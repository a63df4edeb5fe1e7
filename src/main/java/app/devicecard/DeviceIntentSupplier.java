/*
 * Either formats a log line from three values or, for indices 2 to 5, sends a command to the
 * Bluetooth service and returns a TimeoutFuture, so get() can have side effects. The service
 * branches build an intent with BtServiceHelper.createServiceIntent, attach the address and two
 * ints as extras, send it with sendServiceMessage, and hand back a future with a 5-second timeout
 * for the caller to wait on. status and detail carry a different meaning in each branch, as the
 * extra keys and log labels show.
 */
package app.devicecard;

import android.content.Intent;

import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;
import app.hearing2.SessionCallbacks;
import android.app.Application;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class DeviceIntentSupplier implements Supplier {
    public final int caseIndex;
    public final int detail;
    public final String address;
    public final int status;

    /**
     * Two constructors store identical fields and differ only in where the address sits among the
     * arguments; in both, status comes before detail.
     */
    public DeviceIntentSupplier(int status, int detail, String address, int caseIndex) {
        this.caseIndex = caseIndex;
        this.status = status;
        this.detail = detail;
        this.address = address;
    }

    public DeviceIntentSupplier(String address, int status, int detail, int caseIndex) {
        this.caseIndex = caseIndex;
        this.status = status;
        this.detail = detail;
        this.address = address;
    }

    @Override
    public final Object get() {
        int preState;
        StringBuilder sb;
        String deviceAddress;
        int startMode;
        Intent intent;
        int result;
        Application application;
        int colorId;
        // Each call runs its branch again, so calling get() twice on a service index sends the
        // message twice.
        switch (this.caseIndex) {
            case 1:
                startMode = this.status;
                preState = this.detail;
                deviceAddress = this.address;
                sb = new StringBuilder();
                sb.append("handleBinauralRecordConnectionStateChanged state = ");
                sb.append(startMode);
                sb.append(", preState = ");
                sb.append(preState);
                sb.append(", address = ");
                return SessionCallbacks.appendLogTag(deviceAddress, sb);
            case 2:
                application = AppContext.application;
                // Cases 2 to 4 differ only in the code given to createServiceIntent and in the
                // names of the two int extras; the address always goes under param_address.
                intent = BtServiceHelper.createServiceIntent(1074, application);
                intent.putExtra("param_address", this.address);
                intent.putExtra("param_game_type", this.status);
                intent.putExtra("param_game_status", this.detail);
                BtServiceHelper.sendServiceMessage(application, intent);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            case 3:
                application = AppContext.application;
                intent = BtServiceHelper.createServiceIntent(1040, application);
                intent.putExtra("param_address", this.address);
                intent.putExtra("param_spine_range_status", this.status);
                intent.putExtra("param_spine_range_step", this.detail);
                BtServiceHelper.sendServiceMessage(application, intent);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            case 4:
                application = AppContext.application;
                intent = BtServiceHelper.createServiceIntent(1086, application);
                intent.putExtra("param_address", this.address);
                intent.putExtra("param_translation_app_status", this.status);
                intent.putExtra("param_translation_app_type", this.detail);
                BtServiceHelper.sendServiceMessage(application, intent);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            case 5:
                // Case 5 builds no intent here and instead calls sendDetectResult with a fixed 9,
                // followed by status and detail.
                BtServiceHelper.sendDetectResult(AppContext.application, this.address, 9, this.status, this.detail);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            default:
                colorId = this.status;
                result = this.detail;
                String productId = this.address;
                return "deleteAllCarouselDress productId:" + productId + " colorId:" + colorId + " result:" + result;
            // Although it sits after default in the source, case 0 is still matched, because Java
            // switch labels are selected by value, not by position.
            case 0:
                startMode = this.status;
                preState = this.detail;
                deviceAddress = this.address;
                sb = new StringBuilder();
                sb.append("bindOrUnbindAccount deviceFeature=").append(startMode);
                sb.append(", linkageVersion=").append(preState);
                sb.append(", adr=").append(LogUtil2.maskAddress(deviceAddress));
                return sb.toString();
        }
    }
}
