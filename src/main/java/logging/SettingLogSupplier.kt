package logging

import java.util.function.Supplier

/** The log line of a setting that changed and the preference showing it, built only when logged. */
class SettingLogSupplier(val kind: Int, val info: Any?, val preference: Any?) : Supplier<String> {
    override fun get(): String = "onSettingInfoChanged info:$info preference:$preference"
}
