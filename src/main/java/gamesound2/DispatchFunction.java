/*
 * Provides the remapping BiFunction that ConcurrentHashMap.compute-style calls pass, with the key
 * and the current mapping as its arguments. Kinds 0 to 3 cancel a still-running previous future
 * and return a fresh one from the supplier held in target, which leaves at most one live request
 * per key. Kind 4 produces a Boolean from a flag or a file-key comparison, and kind 6 keeps a
 * device name cache with an expiry. The remaining kinds hand both arguments to the invoke method
 * of target. LocalGameSoundProvider uses kind 0 on its typeFutures map.
 */
package gamesound2;

import app.ai.helpers.SharedFloatDefault;
import app.async.BluetoothHelper;
import app.async.SppConnectCallback;
import app.devicecard.DeviceIntentSupplier;
import app.callbacks2.LambdaDispatcher;
import app.events2.DeviceParamSupplier;
import app.melody.dispatch.CallbackDispatcher2;
import app.touch.ValueSupplier;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectionDataSupplier;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

public final class DispatchFunction implements BiFunction {
    /**
     * Values 0 to 9 are handled explicitly; any other value behaves like 5 and delegates to a
     * CallbackDispatcher2.
     */
    public final int kind; // Stores the type identifier
    public final Object target; // Stores the injected object

    public DispatchFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object apply(Object address, Object previousFuture) {
        switch (kind) {
            case 0: {
                CompletableFuture<?> prev = (CompletableFuture<?>) previousFuture;
                // Only unfinished futures are cancelled. Cancelling a CompletableFuture completes
                // it with a CancellationException, so anyone still waiting on the old request is
                // released rather than left hanging.
                if (prev != null && !prev.isDone()) {
                    prev.cancel(true);
                }
                // The returned future becomes the new mapping for the key.
                return ((DeviceIntentSupplier) target).get();
            }
            case 1: {
                String addr = (String) address;
                CompletableFuture<?> prev = (CompletableFuture<?>) previousFuture;
                if (prev != null && !prev.isDone()) {
                    LogUtil2.debug("HearingEnhancementRepository", "sendProcessHearingDetectionData compute old future.cancel!");
                    prev.cancel(true);
                }
                return ((HearingDetectionDataSupplier) target).get();
            }
            case 2: {
                CompletableFuture<?> prev = (CompletableFuture<?>) previousFuture;
                if (prev != null && !prev.isDone()) {
                    LogUtil2.debug("HearingEnhancementRepository", "hearingEnhancementDetection compute old future.cancel!");
                    prev.cancel(true);
                }
                return ((ValueSupplier) target).get();
            }
            case 3: {
                String addr = (String) address;
                CompletableFuture<?> prev = (CompletableFuture<?>) previousFuture;
                if (prev != null && !prev.isDone()) {
                    LogUtil2.debug("HearingEnhancementRepository", "earScan compute old future.cancel!");
                    prev.cancel(true);
                }
                return ((DeviceParamSupplier) target).get();
            }
            case 4: {
                String oldPath = (String) address;
                Boolean isUpdate = (Boolean) previousFuture;
                // Returns true when the Boolean is TRUE, treating null as false, or when the
                // string equals the file key of the target file. For example, a null flag with a
                // matching key still gives true.
                return (isUpdate != null && isUpdate) || TextUtils.equals(oldPath, FileUtils.fileKey((File) target));
            }
            case 5: {
                return ((CallbackDispatcher2) target).invoke(address, previousFuture);
            }
            case 6: {
                String bluetoothNullity = (String) address;
                BluetoothHelper.CachedDeviceName cachedName = (BluetoothHelper.CachedDeviceName) previousFuture;
                // A cached entry is reused only while it has a name and the uptime clock has not
                // passed nameExpiry. uptimeMillis does not advance during deep sleep.
                if (cachedName != null && cachedName.deviceName != null && SystemClock.uptimeMillis() < cachedName.nameExpiry) {
                    return cachedName; // Return cached version
                } else {
                    // Otherwise a new entry is built from the previous entry, which may be null,
                    // and the device's current name.
                    return new BluetoothHelper.CachedDeviceName(cachedName, ((BluetoothDevice) target).getName(), null); // Return new entry
                }
            }
            case 7: {
                return ((SppConnectCallback) target).invoke(address, previousFuture);
            }
            case 8: {
                return ((LambdaDispatcher) target).invoke(address, previousFuture);
            }
            case 9: {
                return ((SharedFloatDefault) target).invoke(address, previousFuture);
            }
            // Shares its behaviour with kind 5.
            default: {
                return ((CallbackDispatcher2) target).invoke(address, previousFuture);
            }
        }
    }
}
