package app.component

import app.base.AppBaseService
import com.oplus.melody.common.util.AppContext

/**
 * The app's AppBaseService in the dependency container: the account id and key are the
 * ACCOUNT_APP_ID and ACCOUNT_APP_KEY fields of the app package's BuildConfig, read on first use.
 */
class BaseComponent : AppBaseService {
    override val appId: String by lazy { buildConfigField("ACCOUNT_APP_ID") }
    override val appKey: String by lazy { buildConfigField("ACCOUNT_APP_KEY") }

    private fun buildConfigField(name: String): String =
        Class.forName("${AppContext.context.packageName}.BuildConfig").getField(name).get(null) as String
}
