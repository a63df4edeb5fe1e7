package app.model

import com.oplus.melody.common.util.AppContext
import feature.diagnosis.FeatureManager

/**
 * Starts the app's feature modules for callers that hold no context. Starting again while they
 * run does nothing (FeatureManager keeps the loaded ones).
 */
class ModuleManager private constructor() {

    fun start() {
        FeatureManager.Holder.INSTANCE.init(AppContext.application)
    }

    companion object {
        private val instance = ModuleManager()

        @JvmStatic
        fun getInstance(): ModuleManager = instance
    }
}
