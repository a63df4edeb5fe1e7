/*
 * Supplies lazily built log text for the detail fragment; for kinds other than 0 and 1 it
 * recomputes the fragment's account-binding fields instead of returning text. Kind 0 reports
 * hasMenuLoaded. Kind 1 appends the device address through SessionCallbacks.appendLogTag. Any
 * other kind reads the earphone for the fragment's address, writes bindingAccount, accountKey and
 * possibly unbindingAccount on the shared fragment, and then returns null. For that last kind,
 * calling get() changes fragment state and is not only a way to produce text.
 */
package app.detail;

import android.text.TextUtils;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import app.callbacks3.LogMessageSupplier2;
import app.hearing2.SessionCallbacks;
import app.mapper.ValueMapper;
import app.bluetooth7.FunctionSwitchManager;
import app.bluetooth7.GoldHearingRouter;
import meltetec.AccountRepository;
import meltetec.AutoSwitchLinkRepository;

import java.util.Optional;
import java.util.function.Supplier;

public final class AliasNameLogSupplier implements Supplier {
    public final int kind;
    public final DetailMainFragment fragment;

    public AliasNameLogSupplier(DetailMainFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Always true, so the final assignment reduces to this: unbindingAccount is false only
        // when an account key exists and matches the login account.
        boolean defaultShow = true;
        switch (this.kind) {
            case 0:
                return "onCreateOptionsMenu mIsConnected = " + this.fragment.hasMenuLoaded;
            case 1: {
                StringBuilder builder = new StringBuilder("updateAliasName mac = ");
                return SessionCallbacks.appendLogTag(this.fragment.address, builder);
            }
            default: {
                DetailMainFragment fragment = this.fragment;
                // With an empty address nothing is changed, not even bindingAccount.
                if (!TextUtils.isEmpty(fragment.address)) {
                    EarphoneDTO dto = fragment.viewModel.getEarphone(fragment.address);
                    // Reset first so that every early exit below leaves bindingAccount false; only
                    // the full chain of checks sets it back to true.
                    fragment.bindingAccount = false;
                    if (dto != null) {
                        // The key is stored even when later checks fail; EarphoneChangeObserver
                        // compares incoming earphone data against this stored key.
                        fragment.accountKey = dto.getAccountKey();
                        FunctionSwitchManager switchManager = FunctionSwitchManager.Holder.INSTANCE;
                        String address = fragment.address;
                        GoldHearingRouter.Function goldHearing = GoldHearingRouter.Function.GOLD_HEARING;
                        boolean autoSwitchLinkSupported = switchManager.isFunctionEnabled(address, "AutoSwitchLink");
                        LogUtil2.debugLazy("DetailMainFragment", new LogMessageSupplier2(dto, autoSwitchLinkSupported, 1));
                        // Account binding is evaluated only for devices where the AutoSwitchLink
                        // function is not enabled.
                        if (!autoSwitchLinkSupported) {
                            Object lock = AccountRepository.LOCK;
                            AccountRepository accountRepository = AccountRepository.Holder.getInstance();
                            String mac = fragment.address;
                            boolean supportBindAccount = dto.getSupportBindAccount();
                            if (accountRepository.isBindAccountSupported(mac, dto.getProductId(), dto.getName(), supportBindAccount)) {
                                int defaultState = AutoSwitchLinkRepository.DEFAULT_STATE;
                                // A missing AutoSwitchLinkRepository instance maps to false, which
                                // skips the rest of the checks.
                                if ((Boolean) Optional.ofNullable(AutoSwitchLinkRepository.Holder.getInstance()).map(new ValueMapper(18))
                                        .orElse(Boolean.FALSE)) {
                                    // Needs a logged-in account. Otherwise unbindingAccount keeps
                                    // its previous value.
                                    if (!TextUtils.isEmpty(DetailMainViewModel.getLoginAccount())) {
                                        fragment.bindingAccount = true;
                                        boolean accountMatched;
                                        // An empty key can never match, so the repository lookup
                                        // is skipped.
                                        if (!TextUtils.isEmpty(fragment.accountKey)) {
                                            String deviceAddress = fragment.address;
                                            String accountKey = fragment.accountKey;
                                            String loginAccount = DetailMainViewModel.getLoginAccount();
                                            if (AccountRepository.Holder.getInstance().isAccountMatched(deviceAddress, accountKey, loginAccount)) {
                                                accountMatched = true;
                                            } else {
                                                accountMatched = false;
                                            }
                                        } else {
                                            accountMatched = false;
                                        }
                                        LogUtil2.debugLazy("DetailMainFragment", new AccountCheckLogSupplier(fragment, accountMatched, 0));
                                        // Example: key "abc" that the repository reports as
                                        // matched gives false; an empty key or a mismatch gives
                                        // true.
                                        fragment.unbindingAccount = !TextUtils.isEmpty(fragment.accountKey) && accountMatched ? false : defaultShow;
                                    }
                                }
                            }
                        }
                    }
                }
                return null;
            }
        }
    }
}
