/*
 * Handles the translation service's binder dying. It marks the repository disconnected, unlinks
 * and clears the repository's stored death recipient, then binds again with the repository's saved
 * result callback.
 */
package app.commands

import android.os.IBinder
import com.coloros.translate.engine.IEarphoneTranslateBinder
import com.oplus.melody.common.util.LogUtil2

class AiTranslationDeathRecipient(private val repository: AiTranslationRepository, private val binder: IEarphoneTranslateBinder) : IBinder.DeathRecipient {
    override fun binderDied() {
        LogUtil2.w("AITranslationRepository", "bindAITranslationService died")
        val repo = repository
        // Cleared first because bindTranslationService skips binding and just reports success
        // while connected is true.
        repo.connected = false
        if (repo.deathRecipient != null) {
            val iBinder = binder.asBinder()
            val aiTranslationDeathRecipient = repo.deathRecipient!!
            iBinder.unlinkToDeath(aiTranslationDeathRecipient, 0)
            repo.deathRecipient = null
        }
        repo.bindTranslationService(repo.resultCallback)
    }
}
