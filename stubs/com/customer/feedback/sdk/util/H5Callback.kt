// Stand-in for the feedback SDK's web page callback (customer feedback SDK, not served): told the
// result code, message and data that the feedback web page returns.
package com.customer.feedback.sdk.util

interface H5Callback {
    fun callback(code: Int, message: String?, data: String?)
}
