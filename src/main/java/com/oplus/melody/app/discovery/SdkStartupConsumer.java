package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Consumer;

import meltetec.AccountRepository;

/**
 * Starts the account SDK when the detail page opens: the first login query makes the registered
 * repository connect to its service. The state read is logged.
 */
public final class SdkStartupConsumer implements Consumer<AccountRepository> {
    private static final String TAG = "DetailMainFragment";

    @Override
    public void accept(AccountRepository accountRepository) {
        boolean loggedIn = accountRepository.isLoggedIn();
        LogUtil2.debug(TAG, "account sdk startup, isLogin = " + loggedIn);
    }
}
