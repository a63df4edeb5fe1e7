/*
 * Carries the legacy network consent over: needsMigration reads the "network" flag from the "cta"
 * preferences and, when it is true, marks the statement accepted in MelodyPreferences2. It logs
 * the flag and always returns true, while migrate only logs.
 */
package app.migrate

import android.content.Context
import app.ai.helpers.MelodyPreferences2
import app.debug.messages.BooleanLogSupplier
import com.oplus.melody.common.util.LogUtil2

class OpsPodsSpMigration : AbsDataMigratePolicy() {
    companion object {
        private const val TAG = "OpsPodsSpMigrate"
    }

    override fun needsMigration(): Boolean {
        LogUtil2.debug(TAG, "migrate started")
        val context: Context = this.context
        val ctaStatus = context.getSharedPreferences("cta", 0).getBoolean("network", false)
        if (ctaStatus) {
            MelodyPreferences2.markStatementAccepted()
        }
        LogUtil2.debugLazy(TAG, BooleanLogSupplier(4, ctaStatus))
        LogUtil2.debug(TAG, "migrateAutoOtaStatus")
        return true
    }

    override fun migrate() {
        LogUtil2.debug(TAG, "cleanUp")
    }
}
