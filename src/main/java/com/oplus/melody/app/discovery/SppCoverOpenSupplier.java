/*
 * Supplies one of two log messages about an earphone. Kind 0 reports an ignored box-open event
 * with the MAC address passed through LogUtil2.maskAddress; any other kind gives the product id.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Supplier;

public final class SppCoverOpenSupplier implements Supplier {
    public final int kind;
    public final EarphoneDTO dto;

    /**
     * Arguments come as (dto, kind).
     */
    public SppCoverOpenSupplier(EarphoneDTO earphoneDTO, int kind) {
        this.kind = kind;
        this.dto = earphoneDTO;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "sppCoverOpen: IGNORE boxOpen " + LogUtil2.maskAddress(this.dto.getMacAddress());
            default:
                return "sppCoverOpen productId:" + this.dto.getProductId();
        }
    }
}
