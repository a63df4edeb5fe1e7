/*
 * Runs one of two follow-up steps for AiTranslationRepository on whatever thread executes it. Type
 * 0 registers the repository's app switch observer; any other type reports a successful bind to
 * the stored result callback.
 */
package app.commands

import app.bind.BindResult
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.util.AppContext

class ObserverTask(private val repository: AiTranslationRepository, private val taskType: Int) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> {
                // Register the app switch observer once all target packages are known.
                val t = repository
                val altTarget = t.altTargetPackage
                if (altTarget != null) {
                    val target = t.targetPackage
                    if (target != null) {
                        val translateTarget = t.translateTargetPackage
                        if (translateTarget != null) {
                            // The alternate, main and translate packages are passed with an empty
                            // second list, and nothing is registered if any of them is null.
                            val list = listOf(altTarget, target, translateTarget)
                            val application = AppContext.context
                            t.switchObserverId = MelodyAppSwitchManager.registerAppSwitchObserver(
                                application,
                                t.appSwitchObserver,
                                list,
                                emptyList()
                            )
                        }
                    }
                }
            }
            else -> {
                // onServiceConnected posts type 1 through runOnMain, after the death link and
                // translation callback are set.
                repository.resultCallback.invoke(BindResult.BIND_SERVICE_SUCCESS)
            }
        }
    }
}
