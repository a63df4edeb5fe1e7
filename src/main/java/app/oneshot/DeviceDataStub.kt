/*
 * Empty subclass of DeviceDataBase with no members or overrides of its own.
 */
package app.oneshot

import app.data.DeviceDataBase

class DeviceDataStub : DeviceDataBase() {
}
