// Part of the sign-in SDK stand-in (vendor sign-in SDK, not served): there is no user center to ask,
// so every agent version answers "not signed in": no account entity, isLogin false.
package com.heytap.usercenter.accountsdk.agent;

import accountagent.IpcAccountAgent;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

public abstract class NotSignedInAgent implements IpcAccountAgent {
    @Override
    public IpcAccountEntity ipcEntity(String token) {
        return null;
    }

    @Override
    public boolean isLogin(String token) {
        return ipcEntity(token) != null;
    }

    @Override
    public void clearCache() {
    }
}
