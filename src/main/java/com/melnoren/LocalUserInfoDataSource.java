/*
 * Loads and stores BasicUserInfo in account preferences. The key is the entity's ssoid when that
 * is non-empty, and otherwise its account name. loadUserInfo does the lookup inside a
 * ComputableLiveData and exposes it as LiveData, while saveUserInfo stamps a validity time before
 * storing. With no usable key, both log a message and do nothing else.
 */
package com.melnoren;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.core.mvvm.ComputableLiveData;
import com.platform.usercenter.tools.log.UCLogUtil;

class LocalUserInfoDataSource {
    public LocalUserInfoDataSource() {
    }

    public LiveData<BasicUserInfo> loadUserInfo(final IpcAccountEntity accountEntity) {
        return new ComputableLiveData<BasicUserInfo>() {
            @Override
            public BasicUserInfo compute() {
                if (accountEntity == null) {
                    return null;
                } else {
                    String loadKey = null;

                    if (!TextUtils.isEmpty(accountEntity.accountName)) {
                        loadKey = accountEntity.accountName;
                    }

                    // Checked after the account name so that the ssoid wins: name "a" and ssoid
                    // "s" give the key "s".
                    if (!TextUtils.isEmpty(accountEntity.ssoid)) {
                        loadKey = accountEntity.ssoid;
                    }

                    if (TextUtils.isEmpty(loadKey)) {
                        UCLogUtil.i("LocalUserInfoDataSourcecacheKey is null");
                        return null;
                    } else {
                        return AccountPrefUtils.getUserInfo(BaseApp.mContext, loadKey);
                    }
                }
            }
        }.getLiveData();
    }

    public void saveUserInfo(IpcAccountEntity accountEntity, BasicUserInfo basicUserInfo) {
        // A null info returns without touching the entity; a null entity with non-null info fails
        // at the accountName read.
        if (basicUserInfo == null) {
            return;
        }

        String saveKey = null;

        if (!TextUtils.isEmpty(accountEntity.accountName)) {
            saveKey = accountEntity.accountName;
        }
        if (!TextUtils.isEmpty(accountEntity.ssoid)) {
            saveKey = accountEntity.ssoid;
        }

        if (TextUtils.isEmpty(saveKey)) {
            UCLogUtil.i("LocalUserInfoDataSourcecacheKey is null");
        } else {
            UCLogUtil.i("LocalUserInfoDataSourcesave data success");
            // Valid for 600000 ms, that is ten minutes from the moment of saving.
            basicUserInfo.validTime = System.currentTimeMillis() + 600000L;
            AccountPrefUtils.saveUserInfo(BaseApp.mContext, saveKey, basicUserInfo);
        }
    }
}
