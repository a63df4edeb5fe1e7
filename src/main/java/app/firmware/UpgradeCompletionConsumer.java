/*
 * Handles the completion of two different futures, chosen by kind, and the four stored fields mean
 * different things in each. For kind 0, target is the FirmwareRepository2, intent the
 * FirmwareValueHolder, pid the device address and color the name of an UpgradeCallback class to
 * install. For any other kind, target is the ActivityHolder and intent the Intent whose extras
 * carry the result. In that case pid and color appear only in the failure log.
 */
package app.firmware;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.zenmode.ResourceConfig;

import java.util.function.BiConsumer;

import app.async.ClassRef;
import app.bluetooth.leaudio.LogMessageSupplier;
import app.resource.ActivityHolder;

public final class UpgradeCompletionConsumer implements BiConsumer {
    public final int kind;
    public final Object target;
    public final Object intent;
    public final String pid;
    public final String color;

    public UpgradeCompletionConsumer(Object target, Object intent, String pid, String color, int kind) {
        this.kind = kind;
        this.target = target;
        this.intent = intent;
        this.pid = pid;
        this.color = color;
    }

    @Override
    public final void accept(Object res, Object throwable) {
        String color = this.color;
        String pid = this.pid;
        Object intent = this.intent;
        Object targetRef = this.target;
        switch (kind) {
            case 0:
                Void detailResource = (Void) res;
                Throwable error = (Throwable) throwable;
                FirmwareRepository2 repository = (FirmwareRepository2) targetRef;
                FirmwareValueHolder holder = (FirmwareValueHolder) intent;
                // Any error, or an upgradeType other than 0 on the holder, only logs and installs
                // no callback.
                if (error != null || holder.upgradeType != 0) {
                    LogUtil2.error("FirmwareRepository", "startForegroundUpgrade upgradeStatus=" + holder.status.get() + " upgradeType=" + holder.upgradeType + " address=" + LogUtil2.maskAddress(pid), error);
                    return;
                }
                FirmwareValueHolder valueHolder = repository.getValueHolder(pid);
                // A new UpgradeCallback is created by reflection from the class name held in
                // color.
                UpgradeCallback newHolder = (UpgradeCallback) ClassRef.forName(color).newInstance();
                LogUtil2.debug("FirmwareRepositoryValueHolder", new LogMessageSupplier(17, valueHolder));
                // The old callback receives onCancel before valueHolder.callback is overwritten,
                // so the holder keeps only the new one.
                UpgradeCallback oldCallback = valueHolder.callback;
                if (oldCallback != null) {
                    oldCallback.onCancel();
                }
                valueHolder.callback = newHolder;
                if (newHolder != null) {
                    newHolder.onError(valueHolder.address);
                }
                return;
            default:
                ResourceConfig config = (ResourceConfig) res;
                Throwable error2 = (Throwable) throwable;
                int code = ActivityHolder.code;
                ActivityHolder host = (ActivityHolder) targetRef;
                Context context = host;
                Activity activity = null;
                // Unwraps ContextWrapper layers through getBaseContext until an Activity is found;
                // if the chain ends without one, activity stays null and nothing is delivered.
                while (context instanceof ContextWrapper) {
                    if (Activity.class.isInstance(context)) {
                        activity = context instanceof Activity ? (Activity) context : null;
                        break;
                    } else {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                }
                // A finishing or destroyed activity gets neither a result nor a state change.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // On success the config is serialized to JSON and added to the Intent's extras as
                // "resZipConfig", and the extras are delivered after state 1 is set. A null config
                // instead sets state 3 and logs error2.
                if (config != null) {
                    host.updateState(1);
                    Bundle extras = ((Intent) intent).getExtras();
                    extras.putString("resZipConfig", JsonUtils.toJsonString(config));
                    host.deliverResult(extras);
                    return;
                }
                host.updateState(3);
                LogUtil2.error(host.getTag(), "fetchResource failed, pid=" + pid + " color=" + color, error2);
                return;
        }
    }
}
