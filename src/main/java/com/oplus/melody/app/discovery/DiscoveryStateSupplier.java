/*
 * A Supplier whose kind field picks what get() produces. Kinds 0 and 1 build debug strings from
 * payload and data. Any other kind computes a two-element Boolean list for a device row: whether
 * account binding applies, and whether the device has a valid binding. The second value can be
 * true only when the first is.
 */
package com.oplus.melody.app.discovery;

import android.text.TextUtils;

import meltetec.AutoSwitchLinkRepository;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.PersonalDressEntity;

import app.valrolix.ValroLixUtils;

import app.settings.resource.DiscoveryStates;

import app.melody.settings.SettingsValueFunction;

import java.util.Arrays;
import java.util.function.Supplier;

public final class DiscoveryStateSupplier implements Supplier {
    public final int kind;
    public final Object payload;
    public final Object data;

    public DiscoveryStateSupplier(Object payload, Object data, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.data = data;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        Object btEventData = this.data;
        Object obj = this.payload;
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                PersonalDressEntity personalDressEntity = (PersonalDressEntity) btEventData;
                return "start checkDressResource, dirName = " + str + ";themeId = " + personalDressEntity.getThemeId();
            case 1:
                Boolean bool = (Boolean) obj;
                DiscoveryStates discoveryStates = (DiscoveryStates) btEventData;
                return "forceDarkAllowed:" + bool + " statesDOVersion:" + discoveryStates.getMinVersion();
            default:
                DiscoveryViewState discoveryViewState = (DiscoveryViewState) obj;
                DiscoveryTalbeRix discoveryTalbeRix = (DiscoveryTalbeRix) btEventData;
                int accountBindingState = discoveryTalbeRix.getAccountBindingState();
                boolean notBoundToInvalidAccount = true;
                boolean hasValidAccountBinding = false;
                boolean supportAccountBinding;
                // Binding state 0 is evaluated through ValroLixUtils.shouldBindAccount and the
                // switch-ready check; 5 always gives false; any other state gives true without
                // further checks.
                if (accountBindingState == 0) {
                    String id = discoveryTalbeRix.getId();
                    boolean supportBindAccount = AutoSwitchLinkRepository.getInstance().isEarphoneSupportBindAccount(discoveryTalbeRix.getId());
                    String accountKeyFilter = AutoSwitchLinkRepository.getInstance().getAccountKeyFilter(discoveryTalbeRix.getId());
                    String productId = discoveryTalbeRix.getProductId();
                    String name = discoveryTalbeRix.getName();
                    DiscoveryDialogViewModel viewModel = discoveryViewState.viewModel;
                    // A pending login counts the same as a completed one for this check.
                    supportAccountBinding = ValroLixUtils.shouldBindAccount(id, accountKeyFilter, supportBindAccount, viewModel.isAccountLoggedIn() || viewModel.isAccountLoginPending(), productId, name)
                            && AutoSwitchLinkRepository.getInstance().isSwitchReady();
                } else if (discoveryTalbeRix.getAccountBindingState() == 5) {
                    supportAccountBinding = false;
                } else {
                    supportAccountBinding = true;
                }
                // Checks whether the device is bound to an invalid account. An empty address, an
                // empty filter or an empty ssoid each count as "not bound to invalid".
                if (supportAccountBinding) {
                    if (!TextUtils.isEmpty(AutoSwitchLinkRepository.getInstance().getAccountKeyFilter(discoveryTalbeRix.getId()))) {
                        String adr = discoveryTalbeRix.getId();
                        String accountKeyFilter = AutoSwitchLinkRepository.getInstance().getAccountKeyFilter(discoveryTalbeRix.getId());
                        String tag = "ValroLixUtils";
                        boolean boundToInvalidAccount;
                        if (TextUtils.isEmpty(adr)) {
                            LogUtil2.error(tag, "hasBindToInvalidAccountByFilter adr is empty");
                            boundToInvalidAccount = false;
                        } else if (TextUtils.isEmpty(accountKeyFilter)) {
                            LogUtil2.error(tag, "hasBindToInvalidAccountByFilter accountKeyFilter is empty");
                            boundToInvalidAccount = false;
                        } else {
                            String ssoid = ValroLixUtils.getSsoid();
                            if (!TextUtils.isEmpty(ssoid)) {
                                // Example: supported, non-empty filter and ssoid, match returns
                                // true. The result is then [true, false]; a false match gives
                                // [true, true].
                                boundToInvalidAccount = AutoSwitchLinkRepository.getInstance().isMatchInvalidAccountByFilter(adr, accountKeyFilter, ssoid);
                                androidx.media3.session.EarphoneFieldFunction.appendSanitizedAndLog(SettingsValueFunction.concatBooleanThenString("hasBindToInvalidAccountByFilter result = ", ", adr = ", boundToInvalidAccount), adr, tag);
                            } else {
                                LogUtil2.error(tag, "hasBindToInvalidAccountByFilter ssoid is empty");
                                boundToInvalidAccount = false;
                            }
                        }
                        if (boundToInvalidAccount) {
                            notBoundToInvalidAccount = false;
                        }
                    } else {
                        // An empty filter makes the valid-binding flag false even though binding
                        // is supported.
                        notBoundToInvalidAccount = false;
                    }
                    hasValidAccountBinding = notBoundToInvalidAccount;
                }
                return Arrays.asList(new Boolean[]{supportAccountBinding, hasValidAccountBinding});
        }
    }
}
