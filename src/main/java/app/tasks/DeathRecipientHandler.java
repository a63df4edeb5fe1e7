/*
 * Reacts when a remote binder process dies, with the action picked by kind. Kind 0 resets the
 * device-interface agent and may bind to it again. Kind 1 hands the death to the account service
 * binder. Every other kind posts a release task through the target's H() object.
 */
package app.tasks;

import android.content.Context;
import android.os.IBinder;

import androidx.media3.session.J_2;
import androidx.media3.session.m_2;

import device.state.ConnectionObserverHub;
import app.runtime.DispatchRunnable;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.DeviceSdk;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import com.oplus.mydevices.sdk.device.DeviceType;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class DeathRecipientHandler implements IBinder.DeathRecipient {

    public final int kind;

    public final Object target;

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                MyDeviceInterfaceAgent.AgentConnection agentConnection = (MyDeviceInterfaceAgent.AgentConnection) obj;
                LogUtil2.debug("MyDeviceInterfaceAgent", "ServiceConnection MyDevice is dead!");
                // All three fields are cleared together, so the agent counts as unbound, with no
                // interface or recipient left from the dead service.
                agentConnection.owner.bound = false;
                agentConnection.owner.devicesInterface = null;
                agentConnection.owner.deathRecipient = null;
                // A rebind is tried only while device linkage is disabled. When it is enabled, the
                // handler only clears state.
                if (!DeviceSdk.isLinkageEnabled()) {
                    // If no device is connected, the list stays empty, so the loop finds no
                    // headset and the "false" line is logged.
                    List list = Collections.EMPTY_LIST;
                    ConnectionObserverHub.INSTANCE.getClass();
                    if (ConnectionObserverHub.isDeviceConnected()) {
                        DeviceInfoManager2.instance.getClass();
                        list = DeviceInfoManager2.getAllDevices();
                    }
                    // Rebind only while a headset is still connected.
                    if (list != null) {
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            DeviceInfo deviceInfo = (DeviceInfo) it.next();
                            if (deviceInfo.getType() == DeviceType.HEADSET && deviceInfo.getMConnectState() == ConnectState.CONNECTED) {
                                // The first connected headset found triggers one rebind and ends
                                // the scan.
                                agentConnection.owner.safeBindService();
                                return;
                            }
                        }
                    }
                    LogUtil2.debug("MyDeviceInterfaceAgent", "isConnectedHeadset return default false");
                }
                return;
            case 1:
                com.accountservice.AccountServiceBinder.onBinderDied((Context) obj);
                return;
            default:
                // H() is called twice. requireNonNull fails fast if the second result is null,
                // before the release task that holds it is posted through the first result.
                J_2 impl = (J_2) obj;
                m_2 instance = impl.H();
                m_2 releaseTarget = impl.H();
                Objects.requireNonNull(releaseTarget);
                instance.p(new DispatchRunnable(5, releaseTarget));
                return;
        }
    }

    public DeathRecipientHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
