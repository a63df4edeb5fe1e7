/*
 * Pushes device updates into a PlayToneStateMachine: kind 0 takes a connection state, every other
 * kind takes an ear status. Each stores the value on the machine first, then passes it to the
 * matching listener list under that list's lock.
 */
package app.ui.handler;

import app.callbacks.DispatchSupplier2;
import app.finddevice.EarStatusListener;
import app.finddevice.StateListener;

import android.bluetooth.BluetoothAdapter;

import androidx.lifecycle.Observer;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;

import dress.LogMessageSupplier;

import java.util.ArrayList;

public final class StateChangeObserver implements Observer {
    public final PlayToneStateMachine owner;
    public final int kind;

    public StateChangeObserver(PlayToneStateMachine ptsm, int kind) {
        this.kind = kind;
        this.owner = ptsm;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // obj must be a non-null Integer, because unboxing a null throws
                // NullPointerException.
                int state = (Integer) obj;
                PlayToneStateMachine ptsm = this.owner;
                ptsm.connectionState = state;
                // Connection listeners are told even while the machine is idle; null entries are
                // skipped.
                synchronized (ptsm.stateListeners) {
                    LogUtil2.debug("PlayToneStateMachine", new DispatchSupplier2(ptsm, state, 12));
                    ArrayList<StateListener> arrayList = ptsm.stateListeners;
                    int size = arrayList.size();
                    for (int i = 0; i < size; i++) {
                        StateListener stateListener = arrayList.get(i);
                        if (stateListener != null) {
                            stateListener.onConnectionStateChanged(state);
                        }
                    }
                }
                // With a valid address and a machine that is not idle, state 3 or 0 sends 109.
                // Example: state 0 during EnterFindModeState sends the machine idle; in the other
                // states 109 reaches BaseState and is not handled.
                if (BluetoothAdapter.checkBluetoothAddress(ptsm.deviceAddress) && !ptsm.isInIdleState()) {
                    if (state == 3 || state == 0) {
                        ptsm.sendMessageWhat(109);
                        return;
                    }
                    return;
                }
                return;
            default:
                EarStatusDTO earStatusDTO = (EarStatusDTO) obj;
                PlayToneStateMachine ptsm2 = this.owner;
                // Stored even when idle or when the address is invalid, so CheckInEarState can
                // replay it later; listeners are told only when both checks pass.
                ptsm2.earStatus = earStatusDTO;
                if (BluetoothAdapter.checkBluetoothAddress(ptsm2.deviceAddress) && !ptsm2.isInIdleState()) {
                    ArrayList<EarStatusListener> arrayList2 = ptsm2.earStatusListeners;
                    synchronized (arrayList2) {
                        LogUtil2.debug("PlayToneStateMachine", new LogMessageSupplier(9, ptsm2, earStatusDTO));
                        ArrayList<EarStatusListener> arrayList3 = ptsm2.earStatusListeners;
                        int size = arrayList3.size();
                        for (int i = 0; i < size; i++) {
                            EarStatusListener earStatusListener = arrayList3.get(i);
                            if (earStatusListener != null) {
                                earStatusListener.onEarStatusChanged(earStatusDTO);
                            }
                        }
                    }
                    return;
                }
                return;
        }
    }
}
