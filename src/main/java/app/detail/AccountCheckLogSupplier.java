package app.detail;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Log text for the account check of the detail page, built when the log is written. Kind 0:
 * whether the device's account key matched the signed-in account.
 */
public final class AccountCheckLogSupplier implements Supplier<Object> {
    public final DetailMainFragment fragment;
    public final boolean accountMatched;
    public final int kind;

    public AccountCheckLogSupplier(DetailMainFragment fragment, boolean accountMatched, int kind) {
        this.fragment = fragment;
        this.accountMatched = accountMatched;
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 0:
            default:
                return "checkAccount accountKey = " + LogUtil2.mask(this.fragment.accountKey)
                        + ", accountMatched = " + this.accountMatched;
        }
    }
}
