package com.oplus.melody.diagnosis.manual.buttoncheck

import com.oplus.melody.diagnosis.manual.CheckCategoryManager

/**
 * What a back press on the box button check leaves to run later: the check paused while the
 * activity closes is resumed.
 */
object BackPressCallback {
    @JvmStatic
    fun resumeCheckTask() {
        CheckCategoryManager.getInstance().resumeCheck()
    }
}
