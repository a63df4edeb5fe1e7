package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Supplier;

/**
 * Lazy log text about an earphone the discovery popup skipped; built only when the log reads it.
 * Kind 1: the earphone reported no ear status yet. The address is masked.
 */
public final class DiscoveryDtoLogSupplier implements Supplier {
    public final EarphoneDTO dto;
    public final int kind;

    public DiscoveryDtoLogSupplier(EarphoneDTO earphoneDTO, int kind) {
        this.dto = earphoneDTO;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "sppCoverOpen: IGNORE earStatus is null " + LogUtil2.maskAddress(this.dto.getMacAddress());
    }
}
