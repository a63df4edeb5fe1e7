/*
 * Implements the firmware API for processes other than the main one by forwarding each call
 * through MessengerClientHelper with its own request code. Arguments travel in a Bundle or
 * ArrayMap under the keys "arg1" to "arg5". Fire-and-forget calls send a request and drop the
 * return value, and LiveData getters wrap a request in MessengerLiveData. Synchronous queries go
 * through queryValue with a default for a null answer, and the two future-returning calls map the
 * reply with a result function.
 */
package app.firmware;

import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LiveData;

import com.oplus.melody.btsdk.api.data.UpgradeStateInfo;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.util.concurrent.CompletableFuture;

import app.async.MessengerClientHelper;
import app.async.MessengerLiveData;
import app.async.ThreadExecutor;
import app.callbacks.TaggedFunction;
import androidx.collection.ArrayMap;
import app.mapper.ResultMapper;
import app.mapper.SwitchFunction;
import app.melody.session.DispatchHandler;

public final class RemoteFirmwareRepository extends FirmwareRepository {
    public static final int STATE_NONE = 0;

    @Override
    public final void notifyUpgradeAddress(String address) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", address);
        // No Handler.Callback is passed and the returned value is dropped, so nothing here waits
        // on the reply.
        MessengerClientHelper.sendRequest(16015, bundle, (Handler.Callback) null);
    }

    @Override
    public final void onUpgradeStateChanged(UpgradeStateInfo state) {
        
    }

    @Override
    public final LiveData<FirmwareDTO> getFirmwareInfo(String address) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", address);
        // Each call returns a new MessengerLiveData for request 16001, so separate calls do not
        // share one LiveData instance.
        return new MessengerLiveData<>(16001, bundle, FirmwareDTO.class);
    }

    @Override
    public final LiveData<FirmwareUpgradeStateDTO> getUpgradeState(String address) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", address);
        return new MessengerLiveData<>(16002, bundle, FirmwareUpgradeStateDTO.class);
    }

    @Override
    public final int getUpgradeStatus(String address) {
        ArrayMap args = new ArrayMap();
        args.put("arg1", address);
        ThreadExecutor executor = MessengerClientHelper.handlerExecutor;
        Integer result = (Integer) MessengerClientHelper.queryValue(AppContext.application, 16008, args, new SwitchFunction(27));
        // A null result is reported as status 0.
        return result != null ? result.intValue() : 0;
    }

    @Override
    public final int getUpgradeType(String address) {
        ArrayMap args = new ArrayMap();
        args.put("arg1", address);
        ThreadExecutor executor = MessengerClientHelper.handlerExecutor;
        Integer result = (Integer) MessengerClientHelper.queryValue(AppContext.application, 16011, args, new ResultMapper(24));
        // A null result gives 255 rather than 0, so a missing answer stays distinct from type 0.
        return result != null ? result.intValue() : 255;
    }

    @Override
    public final boolean isUpgrading(String address) {
        ArrayMap args = new ArrayMap();
        args.put("arg1", address);
        ThreadExecutor executor = MessengerClientHelper.handlerExecutor;
        Boolean result = (Boolean) MessengerClientHelper.queryValue(AppContext.application, 16017, args, new TaggedFunction(23));
        // A null result counts as not upgrading.
        return result != null && result.booleanValue();
    }

    @Override
    public final boolean isAutoUpgradeEnabled(String address) {
        ArrayMap args = new ArrayMap();
        args.put("arg1", address);
        ThreadExecutor executor = MessengerClientHelper.handlerExecutor;
        Boolean result = (Boolean) MessengerClientHelper.queryValue(AppContext.application, 16007, args, new TaggedFunction(24));
        // A null result counts as auto upgrade disabled.
        return result != null && result.booleanValue();
    }

    @Override
    public final void onUpgradeProgress(UpgradeStateInfo state) {
        
    }

    @Override
    public final void onUpgradeFinished(UpgradeStateInfo state) {
        
    }

    @Override
    public final CompletableFuture<FirmwareDTO> downloadFirmware(String address, String productId, String productColor, String targetRomId, String cacheKey) {
        // All five strings go into one Bundle in order, arg1 to arg5, and the reply is mapped by
        // ResultMapper(23) into the returned FirmwareDTO future.
        Bundle bundle = DispatchHandler.newBundleTwoStrings("arg1", address, "arg2", productId);
        bundle.putString("arg3", productColor);
        bundle.putString("arg4", targetRomId);
        bundle.putString("arg5", cacheKey);
        return (CompletableFuture) MessengerClientHelper.sendRequest(16003, bundle, (Handler.Callback) null)
                .thenApply(new ResultMapper(23));
    }

    @Override
    public final void cancelDownload(String cacheKey) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", cacheKey);
        // The download is identified by cacheKey alone, the same value passed as arg5 to
        // downloadFirmware.
        MessengerClientHelper.sendRequest(16006, bundle, (Handler.Callback) null);
    }

    @Override
    public final void setAutoUpgrade(String address, boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", address);
        bundle.putBoolean("arg2", enable);
        MessengerClientHelper.sendRequest(16018, bundle, (Handler.Callback) null);
    }

    @Override
    public final void updateEarphoneInfo(EarphoneDTO earphone, String address) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", address);
        bundle.putParcelable("arg2", earphone);
        MessengerClientHelper.sendRequest(16012, bundle, (Handler.Callback) null);
    }

    @Override
    public final CompletableFuture<Void> startUpgrade(String address, FirmwareDTO firmware, String targetRomId, ZenModeCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", address);
        bundle.putParcelable("arg2", firmware);
        bundle.putString("arg3", targetRomId);
        ThreadExecutor executor = MessengerClientHelper.handlerExecutor;
        // The ZenModeCallback is converted by toHandlerCallback and passed with the request, and
        // the future's result is mapped by SwitchFunction(28).
        return (CompletableFuture) MessengerClientHelper.sendRequest(16016, bundle, ZenModeCallback.toHandlerCallback(callback))
                .thenApply(new SwitchFunction(28));
    }
}
