// Stand-in for the feedback SDK's page-result callback (vendor SDK, not served).
package com.customer.feedback.sdk.util

fun interface H5Callback {
    fun callback(code: Int, message: String?, data: String?)
}
