// Stand-in for the feedback SDK's request header helper (customer feedback SDK, not served): the
// code the feedback service knows the app by, which is the app's package name here.
package com.customer.feedback.sdk.util

import android.content.Context

object HeaderInfoHelper {
    @JvmStatic
    fun getAppCode(context: Context): String = context.packageName
}
