package com.oplus.melody.triangle.repository

import app.devicecard2.EarphoneService

internal object TriangleMyDeviceInstanceFactory : Function0<TriangleMyDeviceRepository> {
    override fun invoke(): TriangleMyDeviceRepository {
        // The process named after the package gets the server implementation, any other the client:
        // the singleton registered for EarphoneService (message block 24000) makes that choice, so
        // this is the same object that answers the other processes' requests.
        return EarphoneService.ServiceLocator.instance
    }
}
