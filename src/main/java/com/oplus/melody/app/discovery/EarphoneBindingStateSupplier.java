/*
 * Lazily builds a log line for an earphone bind check. Name and both flags are fixed at
 * construction, while the account binding state is read from DiscoveryTalbeRix only when get()
 * runs.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class EarphoneBindingStateSupplier implements Supplier {

    public final String earphoneName;

    public final boolean shouldBindAccount;

    public final boolean hasBindToOtherAccount;

    public final DiscoveryTalbeRix bindingState;

    public EarphoneBindingStateSupplier(String earphoneName, boolean shouldBindAccount, boolean hasBindToOtherAccount, DiscoveryTalbeRix bindingState) {
        this.earphoneName = earphoneName;
        this.shouldBindAccount = shouldBindAccount;
        this.hasBindToOtherAccount = hasBindToOtherAccount;
        this.bindingState = bindingState;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        String name;
        StringBuilder builder = new StringBuilder();
        builder.append("onBindEarphone '");
        name = this.earphoneName;
        // The name goes through LogUtil2.mask before being appended; the flags and binding state
        // are appended as they are.
        builder.append(LogUtil2.mask(name));
        builder.append("', shouldBindAccount=");
        builder.append(this.shouldBindAccount);
        builder.append(", hasBindToOtherAccount=");
        builder.append(this.hasBindToOtherAccount);
        builder.append(", accountBindingState=");
        builder.append(this.bindingState.getAccountBindingState());
        return builder.toString();
    }
}
