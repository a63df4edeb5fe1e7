package com.oplus.melody.collectlogs

import androidx.lifecycle.ViewModel
import app.logcollect.LogCollectService

/**
 * The view model of the collect-logs screens: hands them the log collection repository of this
 * process.
 */
class CollectLogsViewModel : ViewModel() {
    val repository: LogCollectService
        get() = LogCollectService.getInstance()
}
