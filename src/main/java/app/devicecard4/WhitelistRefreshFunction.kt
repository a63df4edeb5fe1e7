package app.devicecard4

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import app.callbacks.DownloadCallbacks
import app.devicecard3.DeviceCardMessages
import app.events.StateEvent
import app.func.OneArgFunction
import app.handlers.ChangeHandlers
import app.lang.VoidResult
import app.observers.LiveDataObservers
import app.state2.StateRepository
import app.ai.helpers.MelodyPreferences
import app.support.Errors
import app.async.EventBus
import app.support.Futures
import app.support.LiveDataUtils
import app.support.TaskExecutors
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.manual.volumecheck.LogLineSupplier
import com.oplus.melody.model.net.DownloadManager
import com.oplus.melody.model.net.data.WhitelistInfoDO
import java.util.concurrent.CompletableFuture

/** Either sets up the whitelist observers (type 0) or refreshes the whitelist from its download info. */
class WhitelistRefreshFunction(@JvmField val repository: WhitelistRepository, @JvmField val type: Int) : OneArgFunction {

    override fun invoke(o: Any?): Any? {
        val repository = this.repository
        when (type) {
            0 -> {
                // This cast fails unless the state holder's value is a LiveData.
                val liveData = repository.stateLiveData.value as LiveData<*>
                // Both observers and the bus subscriber are given the same serial thread.
                val serialThread = TaskExecutors.Shared.serialThread
                LiveDataUtils.observeOn(liveData, LiveDataObservers(3), serialThread)
                EventBus.subscribe(StateEvent::class.java, serialThread, WhitelistConsumers(0, repository))
                LiveDataUtils.observeOn(StateRepository.Holder.getInstance().getLiveData(), ChangeHandlers(27, repository), serialThread)
                // The setup path returns VoidResult and not a future.
                repository.checkUpdate("<init>")
                return VoidResult.INSTANCE
            }
            else -> {
                val whitelistInfo = o as WhitelistInfoDO?
                val future: CompletableFuture<*>
                // Null info or a null downloadUrl yields a failed future with code 400, and
                // nothing is downloaded.
                if (whitelistInfo != null && whitelistInfo.downloadUrl != null) {
                    // same version already stored: only refresh the timestamp
                    if (whitelistInfo.version == MelodyPreferences.getPreferences("melody-model-settings").getLong("whitelistVersionLong", 0L)) {
                        // Skipping the download requires both a matching version and an existing
                        // cached file. Otherwise execution falls through to a fresh download.
                        if (WhitelistRepository.getFile("melody-model-whitelist/encrypted.gz").isFile) {
                            val preferences: SharedPreferences = MelodyPreferences.getPreferences("melody-model-settings")
                            val editor = preferences.edit()
                            editor.putLong("whitelistTimestamp", System.currentTimeMillis())
                            // commit writes synchronously, so the timestamp is stored before the
                            // completed future is returned.
                            editor.commit()
                            LogUtil.logLazy("WhitelistRepository", LogLineSupplier(23, whitelistInfo))
                            val completableFuture = CompletableFuture<Any?>()
                            completableFuture.complete(null)
                            return completableFuture
                        }
                    }
                    LogUtil.logLazy("WhitelistRepository", DeviceCardMessages(1, whitelistInfo))
                    val download = DownloadManager.getInstance().download(whitelistInfo.downloadUrl, null, null, null)
                    val callback = DownloadCallbacks(14, repository, whitelistInfo)
                    // The callback runs asynchronously after the download finishes. A failed
                    // download completes the returned future exceptionally and skips the callback.
                    future = download.thenAcceptAsync(WhitelistConsumers(1, callback))
                } else {
                    future = Futures.failed(Errors.of(400, "refreshWhitelist: data is null"))
                }
                return future
            }
        }
    }
}
