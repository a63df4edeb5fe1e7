// Stand-in for the sign-in SDK's IpcAccountAgent (vendor sign-in SDK, not served): reads the signed-in
// account from the user center over IPC.
package accountagent;

import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

public interface IpcAccountAgent {
    IpcAccountEntity ipcEntity(String token);

    boolean isLogin(String token);

    void clearCache();
}
