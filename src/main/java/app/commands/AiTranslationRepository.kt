/*
 * Keeps one binding to an earphone translation service and passes app-switch events on to the
 * earphone as commands. bindTranslationService binds through AiTranslationServiceConnection. On
 * connect, that connection stores the remote binder, links an AiTranslationDeathRecipient,
 * registers an AiTranslationCallback and posts ObserverTask to report success. If the remote
 * process dies, the recipient binds again with the saved resultCallback. AppSwitchObserver
 * classifies each entered or exited activity with resolveTargetType, and onTargetChanged sends
 * that as a command, cancelling the previous pending one.
 */
package app.commands

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import app.async.MelodyThreads
import app.bind.BindResult
import app.callbacks.TaggedSupplier
import app.debug.messages.MessageSupplier
import app.devicecard.AcceptAdapter
import app.dispatch.ActionDispatcher
import app.factories.BoundComponentFactory
import app.feature.BaseRepository
import app.mapper.ResultMapper
import app.melody.dispatch.DefaultBindCallback
import app.melody.dispatch.LogMessageSupplier
import app.targets.TargetChangeLogSupplier
import com.coloros.translate.engine.IEarBinderCallback
import com.coloros.translate.engine.IEarphoneTranslateBinder
import com.oplus.melody.common.addon.MelodyAppEnterInfo
import com.oplus.melody.common.addon.MelodyAppExitInfo
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.concurrent.CompletableFuture

class AiTranslationRepository : BaseRepository(36000) {

    @JvmField
    var switchObserverId: Boolean = false

    /**
     * Sent as the third argument of every target-change command built in onTargetChanged.
     */
    var translationTarget: String? = null

    /**
     * True after a target activity enter and false after an exit. It is left unchanged when the
     * activity matches no target package.
     */
    var targetEntered: Boolean = false

    /**
     * Result of resolveTargetType for the last entered or exited activity, overwritten on every
     * event, including with 0.
     */
    var targetType: Int = 0

    /**
     * Set only after linkToDeath succeeds in onServiceConnected, and cleared on disconnect or
     * binder death.
     */
    @JvmField
    var connected: Boolean = false

    /**
     * These three packages are matched in resolveTargetType, and ObserverTask type 0 registers the
     * observer only when all three are non-null.
     */
    var targetPackage: String? = null
    var altTargetPackage: String? = null
    var translateTargetPackage: String? = null

    /**
     * Holds the latest command future. onTargetChanged cancels it before sending the next command,
     * so a superseded result never reaches the accept handler.
     */
    var pendingRequest: CompletableFuture<EarphoneAddressStatus>? = null

    /**
     * Set just before linkToDeath. binderDied and onServiceDisconnected each check it, unlink it
     * and null it, so whichever runs second skips the unlink.
     */
    var deathRecipient: AiTranslationDeathRecipient? = null
    @JvmField
    var translateBinder: IEarphoneTranslateBinder? = null

    /**
     * Replaced on every bind call and invoked later with the outcome. binderDied rebinds with
     * whatever callback is stored here.
     */
    var resultCallback: (BindResult) -> Unit = DefaultBindCallback(2)

    val translationCallback: Lazy<Any?> = lazy(ComponentFactory(1))

    /**
     * Lazy, so every bindService call passes the same connection object.
     */
    val serviceConnection: Lazy<Any?> = lazy(BoundComponentFactory(1, this))

    val appSwitchObserver = AppSwitchObserver()

    /**
     * Stores the callback before anything else, so both the immediate and the later outcomes go to
     * it. When not connected, success is reported from onServiceConnected rather than here.
     */
    fun bindTranslationService(callback: (BindResult) -> Unit) {
        LogUtil2.i("AITranslationRepository", MessageSupplier(15, this))
        resultCallback = callback
        if (!connected) {
            val intent = Intent().apply {
                action = "action.oplus.translate.service.earphone"
                val context = AppContext.context
                // Targets the first service package when it is installed and otherwise the second
                // one, with the same action either way.
                component = if (DeviceUtils.isPackageInstalled(context, "com.oplus.translate")) {
                    ComponentName(
                        "com.oplus.translate",
                        "com.oplus.translate.EarPhoneTranslateService"
                    )
                } else {
                    ComponentName(
                        "com.coloros.translate",
                        "com.coloros.translate.EarPhoneTranslateService"
                    )
                }
            }
            try {
                val context2 = AppContext.context
                context2.bindService(intent, serviceConnection.value as AiTranslationServiceConnection, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                resultCallback.invoke(BindResult.BIND_SERVICE_FAIL)
            }
        } else {
            LogUtil2.d("AITranslationRepository", "bindAITranslationService already connected")
            // Already bound: success is reported at once, on the caller's thread rather than the
            // main thread.
            resultCallback.invoke(BindResult.BIND_SERVICE_SUCCESS)
        }
    }

    // 1 for the main target packages, 2 for the translate target, 0 otherwise.
    fun resolveTargetType(targetName: String): Int {
        // Main packages are checked first, so a name equal to both a main and the translate
        // package yields 1. A null field never matches the non-null name.
        if (targetName == targetPackage || targetName == altTargetPackage) {
            return 1
        } else if (targetName == translateTargetPackage) {
            return 2
        }
        return 0
    }

    override fun handleMessage(msg: Message): Boolean {
        val data = msg.data
        LogUtil2.i("AITranslationRepository", BundleLogSupplier(0, data))
        return false
    }

    /**
     * Only activity-level events matter: enter sends kind 1 and exit sends kind 0, each with the
     * target type. App-level enter and exit are ignored.
     */
    inner class AppSwitchObserver : MelodyOnAppSwitchObserver {
        override fun onActivityEnter(info: MelodyAppEnterInfo) {
            val targetName = info.targetName
            val repo = this@AiTranslationRepository
            // Example: entering an activity of translateTargetPackage sets targetType to 2 and
            // calls onTargetChanged(repo, 1, 2).
            repo.targetType = repo.resolveTargetType(targetName)
            LogUtil2.i("AITranslationRepository", LogMessageSupplier(8, info, repo))
            onTargetChanged(repo, 1, repo.targetType)
        }

        override fun onActivityExit(info: MelodyAppExitInfo) {
            val targetName = info.targetName
            val repo = this@AiTranslationRepository
            repo.targetType = repo.resolveTargetType(targetName)
            LogUtil2.i("AITranslationRepository", TaggedSupplier(12, info, repo))
            onTargetChanged(repo, 0, repo.targetType)
        }

        override fun onAppEnter(info: MelodyAppEnterInfo) {
        }

        override fun onAppExit(info: MelodyAppExitInfo) {
        }
    }

    class AiTranslationCallback : IEarBinderCallback.Stub() {
        override fun callback() {
            LogUtil2.d("AITranslationRepository", "translation app observer callback")
        }
    }

    class AiTranslationServiceConnection(private val repository: AiTranslationRepository) : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            LogUtil2.d("AITranslationRepository", "call ai translation has onServiceConnected")
            // asInterface returns null for a null binder; that null is still stored and only
            // logged below.
            val translator = IEarphoneTranslateBinder.Stub.asInterface(binder)
            val repo = repository
            repo.translateBinder = translator
            try {
                if (translator != null) {
                    // The recipient is stored before linkToDeath so binderDied can find and unlink
                    // it. If linking throws, connected stays false and FAIL is reported.
                    repo.deathRecipient = AiTranslationDeathRecipient(repo, translator)
                    val remoteBinder = translator.asBinder()
                    val aiTranslationDeathRecipient = repo.deathRecipient!!
                    remoteBinder.linkToDeath(aiTranslationDeathRecipient, 0)
                    repo.connected = true
                    translator.registerCallBack(repo.translationCallback.value as AiTranslationRepository.AiTranslationCallback)
                    // Success is posted to the main thread through ObserverTask type 1 instead of
                    // being invoked here.
                    MelodyThreads.runOnMain(ObserverTask(repo, 1))
                    return
                }
                LogUtil2.w("AITranslationRepository", "onServiceConnected IEarphoneTranslateBinder is null")
            } catch (e: Exception) {
                repo.resultCallback.invoke(BindResult.BIND_SERVICE_FAIL)
                LogUtil2.e("AITranslationRepository", "onServiceConnected found exception", e)
            }
        }

        /**
         * Unlinks and clears the death link and binder but does not rebind, unlike binderDied.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtil2.d("AITranslationRepository", "call ai translation has onServiceDisconnected")
            val repo = repository
            if (repo.deathRecipient != null) {
                val current = repo.translateBinder
                val binder = current?.asBinder()
                binder?.unlinkToDeath(repo.deathRecipient!!, 0)
                repo.deathRecipient = null
            }
            repo.connected = false
            repo.translateBinder = null
        }
    }

    companion object {
        /**
         * Synchronized lazy holding the one instance made by ComponentFactory(0).
         */
        val lock: Lazy<Any?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ComponentFactory(0))

        /**
         * kind is 1 for enter and 0 for exit, and type 0 returns without touching state. Example:
         * exiting a main-package activity gives kind 0 and type 1. That sets targetEntered to
         * false, cancels the old future and sends (0, 1, translationTarget).
         */
        fun onTargetChanged(repository: AiTranslationRepository, kind: Int, type: Int) {
            if (type == 0) {
                LogUtil2.w("AITranslationRepository", "no target activity enter or exit")
                return
            }
            repository.targetEntered = kind == 1
            val pending = repository.pendingRequest
            pending?.cancel(true)
            LogUtil2.i("AITranslationRepository", TargetChangeLogSupplier(kind, type, 1))
            val future = EarphoneRepository2.getInstance().sendIntPairCommand(kind, type, repository.translationTarget)
            repository.pendingRequest = future
            // A null future leaves pendingRequest null and attaches no handlers.
            if (future != null) {
                val dispatcher = ActionDispatcher(3, repository)
                // Failures, including cancellation by a later command, go to the exceptionally
                // stage instead of the accept step.
                val acceptFuture = future.thenAccept(AcceptAdapter(1, dispatcher))
                (acceptFuture as CompletableFuture<Any?>?)?.exceptionally(ResultMapper(14) as java.util.function.Function<Throwable, Any?>)
            }
        }
    }
}
