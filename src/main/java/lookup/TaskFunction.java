/*
 * Multi-purpose Function whose apply behaviour is chosen by kind; OptionalLookup uses kind 0 as an
 * Optional.map stage. The three Object fields change meaning with kind. They can hold a member
 * name with its parameter types and arguments, a view model call, a timeout-aware error handler,
 * three futures to merge, or a scene list to pick from. The two constructors take the same values
 * in different orders.
 */
package lookup;

import android.text.TextUtils;

import com.oplus.melody.app.discovery.DiscoveryDialogViewModel;
import com.oplus.melody.app.discovery.DiscoveryTalbeRix;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.TalbeRix;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;
import com.oplus.melody.model.repository.zenmode.ResourceConfig;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

import app.async.ClassRef;
import app.async.ErrorFactory;
import app.async.TypedValue2;
import app.settings.resource.DeviceState;

public final class TaskFunction implements Function {
    // Selects which operation is applied to the input
    public final int kind;
    public final Object target;
    public final Object key;
    public final Object extra;

    /**
     * The order here is kind, target, extra, key; the other constructor takes key, target, extra,
     * kind.
     */
    public TaskFunction(int kind, Object target, Object extra, String key) {
        this.kind = kind;
        this.target = target;
        this.key = key;
        this.extra = extra;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                ClassRef classRef = (ClassRef) obj;
                // target holds the parameter types and extra the arguments, paired index by index,
                // and key names the member to invoke.
                TypedValue2[] typedArgs = TypedValue2.pair((Class[]) this.target, (Object[]) this.extra);
                return classRef.invokeWithArgs((String) this.key, typedArgs);
            }
            case 1: {
                DiscoveryTalbeRix state = (DiscoveryTalbeRix) obj;
                return ((DiscoveryDialogViewModel) this.target).update((String) this.key, (EarphoneDTO) this.extra, state);
            }
            case 2: {
                // Kind 2 takes the failure itself as input. It either returns device info for key
                // or throws a new error built from the failure.
                Throwable error = (Throwable) obj;
                EarphoneRepository repository = (EarphoneRepository) this.target;
                // On timeout, fall back to the known device info if any battery level was reported
                if (error instanceof TimeoutException
                        || error instanceof CompletionException && error.getCause() instanceof TimeoutException) {
                    String address = (String) this.key;
                    // If no state is stored for key, there is no fallback. Any error that is not a
                    // timeout also goes straight to the throw below.
                    TalbeRix state = (TalbeRix) repository.earphoneStates.get(address);
                    if (state != null) {
                        TalbeRix.BatteryStatus leftBatteryStatus = state.getLeftBatteryStatus();
                        // The fallback needs at least one side above zero. Left null with right 40
                        // returns device info, while left 0 with right null throws.
                        if (leftBatteryStatus == null || leftBatteryStatus.getBattery() <= 0) {
                            TalbeRix.BatteryStatus rightBatteryStatus = state.getRightBatteryStatus();
                            if (rightBatteryStatus == null || rightBatteryStatus.getBattery() <= 0) {
                                throw ErrorFactory.create(0, ErrorFactory.unwrap(error));
                            }
                        }
                        // extra is used here only as the log message prefix.
                        LogUtil2.log("EarphoneRepository", (String) this.extra + " from timeout");
                        return DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(address);
                    }
                }
                throw ErrorFactory.create(0, ErrorFactory.unwrap(error));
            }
            case 3: {
                // Kind 3 ignores its input. Each join blocks until its future finishes and throws
                // CompletionException if that future failed, so one failure stops the merge.
                ResourceConfig config = (ResourceConfig) ((CompletableFuture) this.key).join();
                config.setDefaultSceneV2((ZenModeInfoDO) ((CompletableFuture) this.target).join());
                config.setControlSourceV2((DeviceState) ((CompletableFuture) this.extra).join());
                return config;
            }
            default: {
                List list = (List) obj;
                ZenModeRepository2 repository = (ZenModeRepository2) this.target;
                String address = (String) this.key;
                // Any kind other than 0 to 3 lands here. A null or empty list throws, with key
                // masked in the message.
                if (list == null || list.isEmpty()) {
                    throw ErrorFactory.create(0, "getActiveSceneV2 " + LogUtil2.mask(address) + " EMPTY");
                }
                // Prefer the requested scene if its resource is present, else take the first one and store it
                Iterator iterator = list.iterator();
                ZenModeInfoDO scene;
                while (iterator.hasNext()) {
                    scene = (ZenModeInfoDO) iterator.next();
                    // Returns the first scene, in list order, whose resource id equals extra and
                    // whose resource file exists.
                    if (TextUtils.equals(scene.getResId(), (String) this.extra) && ZenModeRepository.getResourceFile(scene).exists()) {
                        return scene;
                    }
                }
                // When no scene qualifies, the first one is used and stored as active for key, so
                // only the no-match case writes to the repository.
                scene = (ZenModeInfoDO) list.get(0);
                repository.setActiveScene(address, scene.getResId());
                return scene;
            }
        }
    }

    /**
     * OptionalLookup uses this order: name as key, parameter types as target, arguments as extra.
     */
    public TaskFunction(Object key, Object target, Object extra, int kind) {
        this.kind = kind;
        this.key = key;
        this.target = target;
        this.extra = extra;
    }
}
