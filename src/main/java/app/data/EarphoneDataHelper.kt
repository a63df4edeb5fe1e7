package app.data

import android.content.Context

/**
 * Earphone data helper of one process, bound to the application context of the [Context] it is
 * created with (RepositoryFactory id 1).
 */
class EarphoneDataHelper(context: Context) {
    val context: Context = context.applicationContext ?: context
}
