// Stand-in for the AI unit SDK's AiUnitToolkit (vendor SDK, not served): builds the bundle every AI unit call starts from.
package com.oplus.aiunit.toolkits

import android.content.Context
import android.os.Bundle

object AiUnitToolkit {
    @JvmStatic
    fun createBaseBundle(context: Context): Bundle {
        val bundle = Bundle()
        bundle.putString("package::package_name", context.packageName)
        return bundle
    }
}
