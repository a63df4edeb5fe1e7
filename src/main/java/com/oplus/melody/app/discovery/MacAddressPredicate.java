/*
 * Matches a DiscoveryRecycleItemVO whose MAC address equals that of the given EarphoneDTO.
 */
package com.oplus.melody.app.discovery;

import android.text.TextUtils;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Predicate;

public final class MacAddressPredicate implements Predicate<Object> {
    public final EarphoneDTO target;

    public MacAddressPredicate(EarphoneDTO earphoneDTO) {
        this.target = earphoneDTO;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object item) {
        // TextUtils.equals treats two null addresses as equal; an input that is not a
        // DiscoveryRecycleItemVO throws ClassCastException.
        return TextUtils.equals(((DiscoveryRecycleItemVO) item).getMacAddress(), this.target.getMacAddress());
    }
}
