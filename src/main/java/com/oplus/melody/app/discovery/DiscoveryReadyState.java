package com.oplus.melody.app.discovery;

import android.text.TextUtils;
import android.view.View;

import app.async.MelodyThreads;
import app.settings.resource.ConnectedState;
import app.settings.resource.DiscoveryStates;
import meltetec.AccountRepository;
import meltetec.AutoSwitchLinkRepository;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * The popup's ready state: the found earphone's name as the title (in the config's title text), the primary button
 * that connects it (PairingClickListener) and the close control. With an account to link, the title and button
 * follow the account check (ResourceBindingFunction).
 */
public final class DiscoveryReadyState extends DiscoveryViewState {
    public DiscoveryReadyState(DiscoveryDialogActivity activity, int stateId) {
        super(activity, stateId);
    }

    @Override
    public ConnectedState resolveState(DiscoveryStates discoveryStates) {
        return discoveryStates.getReadyState();
    }

    @Override
    public CompletableFuture<Integer> show(int step, DiscoveryResult discoveryResult) {
        CompletableFuture<Integer> shown = super.show(step, discoveryResult);
        DiscoveryTalbeRix talbeRix = getTalbeRix();
        actionView.setOnClickListener(new ValroLixClickListener(this, 0));
        if (talbeRix == null) {
            return shown;
        }
        primaryButton.setOnClickListener(new PairingClickListener(this, talbeRix));
        return checkAccount(talbeRix.getId())
                .thenCombineAsync(getResourceFuture(), new ResourceBindingFunction(this, talbeRix), MelodyThreads.MainThread.mainExecutor)
                .thenCompose(ignored -> visibility.ViewVisibilityUtils.animateVisibility(step, View.VISIBLE, titleView, primaryButton));
    }

    /**
     * Whether the earphone is to be linked to the signed-in account (it supports it), and whether another account
     * holds it (the account key filter it sent matches not the signed-in one).
     */
    private CompletableFuture<List<Boolean>> checkAccount(String address) {
        return CompletableFuture.supplyAsync(() -> {
            AccountRepository account = viewModel.isAccountLoggedIn() ? AccountRepository.Holder.getInstance() : null;
            String ssoid = account != null ? account.getSsoId() : null;
            AutoSwitchLinkRepository link = AutoSwitchLinkRepository.getInstance();
            boolean shouldBindAccount = !TextUtils.isEmpty(ssoid) && link.isEarphoneSupportBindAccount(address);
            String filter = shouldBindAccount ? link.getAccountKeyFilter(address) : null;
            boolean hasBindToOtherAccount = filter != null && !link.isMatchCurrentAccountByFilter(address, filter, ssoid);
            return Arrays.asList(shouldBindAccount, hasBindToOtherAccount);
        });
    }
}
