/*
 * Wires whitelist observers or refreshes the whitelist, depending on the type given at
 * construction. Type 0 runs once as setup. It observes the whitelist LiveData and network events,
 * passes visible-state changes to a ChangeDispatcher, then asks the repository to check for an
 * update. Other types take a WhitelistInfoDO and return a CompletableFuture. The future completes
 * immediately when the stored copy is current, fails when the info is unusable, or else follows a
 * download whose result the repository handles.
 */
package app.devicecard4

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.devicecard3.CustomEqLogMessage
import app.values.IntegerValue
import app.func.OneArgFunction
import app.observer.ChangeDispatcher
import app.state2.DeviceStateBase
import app.ai.helpers.MelodyPreferences
import app.async.ErrorFactory
import app.async.EventBus
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.guide.sound.DispatchLambda
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.manual.volumecheck.LogLineSupplier
import com.oplus.melody.model.net.MelodyNetClient
import com.oplus.melody.model.net.data.WhitelistInfoDO
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer

/** Either sets up the whitelist observers (type 0) or refreshes the whitelist from its download info. */
class WhitelistRefreshFunction(@JvmField val repository: ScreenStateRepository, @JvmField val type: Int) : OneArgFunction {

    override fun invoke(o: Any?): Any? {
        val repository = this.repository
        when (type) {
            // The setup observers all deliver on the shared serial thread.
            0 -> {
                val liveData = repository.whitelistData.value as LiveData<WhitelistContentDO>
                val serialThread = MelodyThreads.Holder.serialThread
                // The content follows the whitelist that the refresh applies.
                LiveDataHelper.observeForeverOnMainThread(liveData, Observer { repository.onContentChanged() }, serialThread)
                // Network changes set or clear the no-network bit.
                EventBus.register(IntegerValue::class.java, serialThread, Consumer<IntegerValue> { repository.dispatchEvent(ScreenStateRepository.NETWORK_EVENT_ID, "network", it.value != -1) })
                // Visible-state changes go to a ChangeDispatcher built with code 27 for this
                // repository.
                LiveDataHelper.observeForeverOnMainThread(DeviceStateBase.getInstance().getVisibleState() as LiveData<Any?>, ChangeDispatcher(27, repository), serialThread)
                // The setup path returns Unit and not a future.
                repository.checkUpdate("<init>")
                return Unit
            }
            else -> {
                val whitelistInfo = o as WhitelistInfoDO?
                val future: CompletableFuture<*>
                // A null info or one without a download URL yields a future failed with error code
                // 400.
                if (whitelistInfo != null && whitelistInfo.downloadUrl != null) {
                    // same version already stored: only refresh the timestamp
                    if (whitelistInfo.version == MelodyPreferences.getPreferences("melody-model-settings").getLong("whitelistVersionLong", 0L)) {
                        // Example: the stored version is 5 and the info's version is 5. If the
                        // encrypted file exists, only the timestamp changes; if the file is
                        // missing, the code falls through and downloads again. A missing stored
                        // version reads as 0.
                        if (ScreenStateRepository.getFile("melody-model-whitelist/encrypted.gz").isFile) {
                            val preferences: SharedPreferences = MelodyPreferences.getPreferences("melody-model-settings")
                            val editor = preferences.edit()
                            editor.putLong("whitelistTimestamp", System.currentTimeMillis())
                            // commit() writes synchronously, so the timestamp is saved before the
                            // completed future is returned.
                            editor.commit()
                            LogUtil.logLazy("WhitelistRepository", LogLineSupplier(23, whitelistInfo))
                            val completableFuture = CompletableFuture<Any?>()
                            completableFuture.complete(null)
                            return completableFuture
                        }
                    }
                    LogUtil.logLazy("WhitelistRepository", CustomEqLogMessage(1, whitelistInfo))
                    // The file is checked against the SHA-256 that the answer gives.
                    val download = MelodyNetClient.getInstance().download(whitelistInfo.downloadUrl, whitelistInfo.sha256, "SHA-256", null)
                    val callback = DispatchLambda(32, repository, whitelistInfo)
                    // If the download fails, the callback is skipped and the returned future
                    // completes exceptionally.
                    future = download.thenAcceptAsync { callback.invoke(it) }
                } else {
                    future = CompletableFuture.failedFuture<Any?>(ErrorFactory.create(400, "refreshWhitelist: data is null"))
                }
                return future
            }
        }
    }
}
