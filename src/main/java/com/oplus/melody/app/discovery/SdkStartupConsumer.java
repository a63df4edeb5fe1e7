package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Consumer;

import meltetec.AccountRepository;

/**
 * Starts the account SDK behind the account repository: its first sign-in state query brings the
 * SDK up, and the state found is logged.
 */
public final class SdkStartupConsumer implements Consumer<AccountRepository> {
    @Override // java.util.function.Consumer
    public final void accept(AccountRepository repository) {
        boolean loggedIn = repository.isLoggedIn();
        LogUtil2.debug("DetailMainFragment", "account sdk started, loggedIn=" + loggedIn);
    }
}
