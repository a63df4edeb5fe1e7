// Stand-in for the voice wake-up service's interface (vendor voice manager SDK, not served): the
// calls this app makes on the bound service.
package com.oplus.ovoicemanager.wakeup.service;

import android.os.Bundle;
import android.os.RemoteException;

public interface IVoiceWakeupManager {
    void establishSession(OVMSClientAgent.SessionListener sessionListener) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onRecognition(int sessionId, Bundle data) throws RemoteException;

    void onEnd(int resultCode, Bundle data) throws RemoteException;
}
