/*
 * Receives calls from the device-info service and passes on only one event code to the agent.
 * Every call returns null, whatever arrives.
 */
package app.tasks;

import android.os.Bundle;

import app.debug.messages.IntLogSupplier;

import com.heytap.deviceinfo.DeviceAppCallbackInterface;
import com.oplus.melody.common.util.LogUtil2;

public final class DeviceCallbackStub extends DeviceAppCallbackInterface.Stub {

    public final MyDeviceInterfaceAgent agent;

    @Override // com.heytap.deviceinfo.DeviceAppCallbackInterface
    public final Bundle call(int code, Bundle bundle) {
        MyDeviceInterfaceAgent myDeviceInterfaceAgent = this.agent;
        // Calls are ignored while the agent has no service interface or the bundle is null.
        if (myDeviceInterfaceAgent.devicesInterface != null && bundle != null) {
            LogUtil2.debugLazy("MyDeviceInterfaceAgent", new IntLogSupplier(code, 4));
            // Only this code is forwarded to notifyEvent. Other codes are logged and dropped.
            if (code == 131073) {
                myDeviceInterfaceAgent.notifyEvent(bundle);
                return null;
            }
            return null;
        }
        return null;
    }

    public DeviceCallbackStub(MyDeviceInterfaceAgent myDeviceInterfaceAgent) {
        this.agent = myDeviceInterfaceAgent;
    }
}
