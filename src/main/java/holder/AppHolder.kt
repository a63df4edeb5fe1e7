package holder

import app.AppInstance

object AppHolder {
    /**
     * Null until something assigns it, so readers must handle the unset case.
     */
    @JvmField
    var application: AppInstance? = null
}
