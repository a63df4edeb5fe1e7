/*
 * Receives a resource request's outcome: a parsed response on success, otherwise an error string.
 */
package com.oplus.mydevices.sdk.devResource.callback

import com.oplus.mydevices.sdk.devResource.bean.response.DeviceResource

interface RequestCallback {
    fun onSuccess(response: DeviceResource?)
    fun onError(e: String)
}
