/*
 * Serves equalizer state per device address in the main process. Reads come straight from the
 * device-info manager, while requests and settings go out as service intents carrying numeric
 * commands and the address. The same per-address live lists and one shared status value are handed
 * to local callers and, through handleMessage, to remote ones. The constructor attaches a
 * Bluetooth event observer on the main thread that is given this repository.
 */
package app.equalizer;

import android.os.BaseBundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import java.util.function.Function;

import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.async.MessengerServerHelper;
import app.async.ThreadExecutor;
import app.bluetooth.BluetoothController;
import app.bluetooth6.BtServiceHelper;
import app.callbacks.KeyedTaskSupplier;
import app.callbacks.TaggedFunction;
import app.earphone.bluetooth.BluetoothEventObserver;
import app.events2.LatestValueLiveData;
import app.mapper.SwitchFunction;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.EqInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import app.melody.mapper.EarphoneDtoMapper;
import melody.task.MessageSupplier;

public final class DefaultEqRepository extends EqRepository {
    /**
     * One live list per address, created lazily by computeIfAbsent, so local observers and remote
     * clients (command 10006) share the same instance for an address.
     */
    public final ConcurrentHashMap<String, LatestValueLiveData<List<EqData>>> eqInfoCache = new ConcurrentHashMap<>();
    public final ConcurrentHashMap pendingRequests = new ConcurrentHashMap<>();
    /**
     * A single status value shared by every address.
     */
    public final LatestValueLiveData<BassValue> statusData = new LatestValueLiveData<>();

    public DefaultEqRepository() {
        Object companion = BluetoothController.Companion;
        // Registered with observeForever, so the observer stays attached for as long as the
        // repository exists; it receives this instance with tag 7.
        LiveDataHelper.observeForeverOnMainThread((LiveData) BluetoothController.Companion.getInstance().getEventLiveData(), new BluetoothEventObserver(7, this), MelodyThreads.MainThread.notifyQueue);
    }

    @Override
    public LiveData<BassValue> observeEqStatus(String address) {
        // The address is ignored; every caller gets the same statusData instance.
        return this.statusData;
    }

    @Override
    public List<EqData> getEqInfoList(String address) {
        DeviceInfo deviceInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(address);
        // A missing device or a null list yields an immutable empty list; otherwise each EqInfo is
        // mapped through the function tagged 25 into a fresh list.
        return (deviceInfo == null || deviceInfo.getEqInfoList() == null) ? Collections.emptyList() : (List) deviceInfo.getEqInfoList().stream().map(new SwitchFunction(25)).collect(Collectors.toList());
    }

    @Override
    public LiveData<List<EqData>> observeEqInfoList(String address) {
        // Uses the same factory as command 10006 in handleMessage, so both paths reach one cached
        // live list per address.
        return this.eqInfoCache.computeIfAbsent(address, (Function) new TaggedFunction(22));
    }

    @Override
    public int getEqualizerMode(String address) {
        DeviceInfo deviceInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(address);
        // Returns 0 when device or mode info is missing, so callers cannot tell that case from a
        // reported mode of 0.
        if (deviceInfo == null || deviceInfo.getEqualizerModeInfo() == null) {
            return 0;
        }
        return deviceInfo.getEqualizerModeInfo().getEqualizerModeType();
    }

    @Override
    public void requestAllEqInfo(String address) {
        // A null or empty address is logged and dropped, and no service command is started.
        if (TextUtils.isEmpty(address)) {
            LogUtil2.w("EqRepository", "requestAllEqInfo address is empty!");
            return;
        }
        // The supplier builds the log text from the address only when the log is written.
        LogUtil2.d("EqRepository", new KeyedTaskSupplier(address, 17));
        MelodyApplication application = (MelodyApplication) AppContext.application;
        EarphoneDtoMapper.startServiceWithExtra(application, 1017, "param_address", address, application);
    }

    @Override
    public void requestEqModeInfo(String address) {
        MelodyApplication application = (MelodyApplication) AppContext.application;
        // Command 1067, unlike requestAllEqInfo, has no empty-address check.
        EarphoneDtoMapper.startServiceWithExtra(application, 1067, "param_address", address, application);
    }

    @Override
    public void requestEqSettings(String address) {
        MelodyApplication application = (MelodyApplication) AppContext.application;
        EarphoneDtoMapper.startServiceWithExtra(application, 1016, "param_address", address, application);
    }

    @Override
    public boolean handleMessage(Message message) {
        BaseBundle data = message.getData();
        switch (message.what) {
            case 10001:
            // 10001 and 10005 do no work but still receive the empty reply.
            case 10005:
                break;
            case 10002:
                requestAllEqInfo(data.getString("arg1"));
                break;
            case 10003:
                EqData eqData = (EqData) JsonUtils.parseDataObject(EqData.class, data.getString("arg2"));
                // JSON that does not parse is dropped silently, yet the caller still gets a reply.
                if (eqData != null) {
                    setEqInfo(data.getInt("arg3"), eqData, data.getString("arg1"));
                }
                break;
            case 10004:
                requestEqSettings(data.getString("arg1"));
                break;
            case 10006: {
                ThreadExecutor executor = MessengerServerHelper.executor;
                MessengerServerHelper.handleLiveData(message, this.eqInfoCache.computeIfAbsent(data.getString("arg1"), (Function) new TaggedFunction(22)));
                return true;
            }
            case 10007: {
                data.getString("arg1");
                ThreadExecutor executor = MessengerServerHelper.executor;
                // The status value is shared, so the address in arg1 selects nothing here.
                MessengerServerHelper.handleLiveData(message, this.statusData);
                return true;
            }
            case 10008:
                requestEqModeInfo(data.getString("arg1"));
                break;
            default:
                return false;
        }
        // The null payload acknowledges the command to the caller.
        MessengerServerHelper.sendReply(message, null);
        return true;
    }

    @Override
    public void setEqInfo(int action, EqData eqData, String address) {
        // Converts to EqInfo, which copies the arrays, and sends command 1018 with the address, EQ
        // info and action as intent extras.
        LogUtil2.d("EqRepository", new MessageSupplier(action, eqData, address));
        MelodyApplication application = (MelodyApplication) AppContext.application;
        EqInfo eqInfo = eqData.toEqInfo();
        BtServiceHelper.sendServiceMessage(application, BtServiceHelper.createServiceIntent(1018, application).putExtra("param_address", address).putExtra("param_eq_info", eqInfo).putExtra("param_set_eq_action", action));
    }
}
