/*
 * Serves account entities from the installed user center through a lazily created singleton.
 * fetchIpcEntity returns the cached entity while it is fresh. Otherwise it clears the cache, picks
 * an agent by user center version with selectAgent, asks that agent for the entity and caches a
 * non-null result for 180000 ms. isLogin reads the version first and, below 300, asks
 * AccountAgentBefore300 directly. From 300 up, it counts as logged in only when the entity has
 * both an account name and an auth token.
 */
package com.melnoren;

import android.text.TextUtils;
import android.util.Log;

import accountagent.IpcAccountAgent;

import com.heytap.usercenter.accountsdk.agent.AccountAgentAdapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentBefore300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV320;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV331;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV420;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV574;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV70300Adapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV80100;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV81400Adapter;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.BaseApp;

public class AccountIpcManager implements IpcAccountAgent {
    private static final String TAG = "userCenterIpc";
    /**
     * -1 means no expiry is set, which fetchIpcEntity treats as a cache miss.
     */
    private volatile long cacheExpiresAt = -1L;
    private static final long CACHE_DURATION = 180000L;
    private volatile IpcAccountEntity cachedEntity;
    /**
     * 0 means not read yet; the version is read lazily and reset to 0 by clearCache.
     */
    private int userCenterVersion;
    private static AccountIpcManager instance;

    public static synchronized IpcAccountAgent getInstance() {
        if (instance == null) {
            instance = new AccountIpcManager();
        }
        return instance;
    }

    // Picks the agent implementation matching the installed user center version
    private IpcAccountAgent selectAgent() {
        if (userCenterVersion == 0) {
            userCenterVersion = AccountHelper.getUserCenterVersionCode(BaseApp.mContext);
        }
        // A new or OPS account package gets AccountAgentAdapter, whatever the version number.
        if (AccountHelper.isNewAccountPackage(BaseApp.mContext) || AccountHelper.isOPSAccountPackage(BaseApp.mContext)) {
            return new AccountAgentAdapter();
        }
        int version = userCenterVersion;
        Log.i(TAG, "uc version is " + version);
        // Thresholds are checked from the highest down, so the first one not above the version
        // wins: 575 gives AccountAgentV574, and 81399 gives AccountAgentV80100.
        if (version >= 81400) {
            return new AccountAgentV81400Adapter();
        } else if (version >= 80100) {
            return new AccountAgentV80100();
        } else if (version >= 70300) {
            return new AccountAgentV70300Adapter();
        } else if (version >= 574) {
            return new AccountAgentV574();
        } else if (version >= 420) {
            return new AccountAgentV420();
        } else if (version >= 331) {
            return new AccountAgentV331();
        } else if (version >= 320) {
            return new AccountAgentV320();
        } else if (version >= 300) {
            return new AccountAgentV300();
        } else {
            return new AccountAgentBefore300();
        }
    }

    @Override
    public IpcAccountEntity ipcEntity(String token) {
        return fetchIpcEntity(token);
    }

    @Override
    public boolean isLogin(String token) {
        if (userCenterVersion == 0) {
            userCenterVersion = AccountHelper.getUserCenterVersionCode(BaseApp.mContext);
        }
        if (userCenterVersion < 300) {
            return new AccountAgentBefore300().isLogin(token);
        } else {
            IpcAccountEntity entity = fetchIpcEntity(token);
            return entity != null && !TextUtils.isEmpty(entity.accountName) && !TextUtils.isEmpty(entity.authToken);
        }
    }

    private IpcAccountEntity fetchIpcEntity(String token) {
        // A version below 300 always misses the cache; a version still at 0, as on a first
        // ipcEntity call, also counts as below 300.
        if (userCenterVersion < 300 || cachedEntity == null ||
                cacheExpiresAt == -1 || System.currentTimeMillis() > cacheExpiresAt) {
            Log.i(TAG, "get ipc remote data");
            // clearCache also resets the version, so selectAgent reads it again on every miss.
            clearCache();
            IpcAccountAgent agent = selectAgent();
            IpcAccountEntity result = agent.ipcEntity(token);
            // A null result is not cached, so the next call asks the agent again.
            if (result != null) {
                // Example: an entity fetched at 1,000,000 ms is served from the cache until
                // 1,180,000 ms.
                cacheExpiresAt = System.currentTimeMillis() + CACHE_DURATION;
                cachedEntity = result;
            }
            return result;
        } else {
            Log.i(TAG, "ipc data cache");
            return cachedEntity;
        }
    }

    @Override
    public void clearCache() {
        userCenterVersion = 0;
        cacheExpiresAt = -1L;
        cachedEntity = null;
        Log.i(TAG, "clean cache success");
    }
}
