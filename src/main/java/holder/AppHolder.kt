/*
 * Holds one mutable, process-wide Koin application reference, null until assigned.
 */
package holder

import org.koin.core.KoinApplication

object AppHolder {
    @JvmField
    var application: KoinApplication? = null
}
