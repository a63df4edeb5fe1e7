/*
 * Repository used outside the main process. Each download call packs its arguments into a Bundle
 * under arg1 to arg5 in parameter order, and sends it through MessengerClientHelper with a request
 * code naming the operation. The reply is then mapped into the result. The keys and value types,
 * version as int and flag as boolean, must stay in step with whatever reads these requests.
 */
package app.download;

import android.os.Bundle;
import android.os.Handler;

import app.async.MessengerClientHelper;
import app.callbacks.TaggedFunction;
import app.mapper.ResultMapper;
import app.mapper.SwitchFunction;
import app.melody.session.DispatchHandler;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.util.concurrent.CompletableFuture;

public final class RemoteDownloadRepository extends DownloadRepository {
    @Override // app.download.DownloadRepository
    public final CompletableFuture<File> downloadZipFile(String arg1, String arg2, String arg3, String arg4, String arg5, ZenModeCallback callback) {
        Bundle bundle = DispatchHandler.newBundleTwoStrings("arg1", arg1, "arg2", arg2);
        bundle.putString("arg3", arg3);
        bundle.putString("arg4", arg4);
        bundle.putString("arg5", arg5);
        // Request code 7003 for zip downloads; the ZenModeCallback argument is not forwarded, and
        // no handler callback is sent.
        return (CompletableFuture) MessengerClientHelper.sendRequest(7003, bundle, (Handler.Callback) null).thenApply(new TaggedFunction(21));
    }

    @Override // app.download.DownloadRepository
    public final CompletableFuture<File> downloadWithCallback(String name, String url, String sha256, ZenModeCallback callback) {
        Bundle bundle = DispatchHandler.newBundleTwoStrings("arg1", name, "arg2", url);
        bundle.putString("arg3", sha256);
        // Request code 7001; of the four calls, only this one sends a handler callback with the
        // request.
        return (CompletableFuture) MessengerClientHelper.sendRequest(7001, bundle, ZenModeCallback.toHandlerCallback(callback)).thenApply(new ResultMapper(20));
    }

    @Override // app.download.DownloadRepository
    public final CompletableFuture<File> downloadFile(String arg1, String arg2, String arg3) {
        Bundle bundle = DispatchHandler.newBundleTwoStrings("arg1", arg1, "arg2", arg2);
        bundle.putString("arg3", arg3);
        // Request code 7005 with three string arguments and no callback.
        return (CompletableFuture) MessengerClientHelper.sendRequest(7005, bundle, (Handler.Callback) null).thenApply(new TaggedFunction(20));
    }

    @Override // app.download.DownloadRepository
    public final CompletableFuture downloadFromNetwork(int version, String key, String bizKey, String mode, boolean flag) {
        Bundle bundle = DispatchHandler.newBundleTwoStrings("arg1", key, "arg2", bizKey);
        bundle.putInt("arg3", version);
        bundle.putString("arg4", mode);
        bundle.putBoolean("arg5", flag);
        // Request code 7004; the reply goes through SwitchFunction rather than a File mapper,
        // matching the untyped future this method returns.
        return MessengerClientHelper.sendRequest(7004, bundle, (Handler.Callback) null).thenApply(new SwitchFunction(23));
    }
}
