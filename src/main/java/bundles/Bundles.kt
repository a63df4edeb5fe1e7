@file:JvmName("Bundles")

package bundles

import android.os.Bundle

/** A bundle holding two string extras: [value1] under [key1] and [value2] under [key2]. */
fun newBundleTwoStrings(key1: String, value1: String?, key2: String, value2: String?): Bundle =
    Bundle(2).apply {
        putString(key1, value1)
        putString(key2, value2)
    }
