package com.oplus.melody.alive.component.health.module

import kotlin.jvm.internal.Ref.IntRef

/** Health module that HealthModuleManager creates for the name "HealthHistoryDataModule". */
class HealthHistoryDataModule : BaseHealthModule() {

    companion object {
        /** The log line of a count of history records. */
        @JvmStatic
        fun logMessage(ref: IntRef): String = "HealthHistoryDataModule count=" + ref.element
    }
}
