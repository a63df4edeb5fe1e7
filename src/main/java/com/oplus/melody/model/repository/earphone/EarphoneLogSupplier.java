package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Lazily built log message for an earphone value. Type 7 is the select-all state of the log
 * collection list; type 20 the address of the newly active earphone.
 */
public final class EarphoneLogSupplier implements Supplier {
    public final Object value;
    public final int type;

    public EarphoneLogSupplier(Object value, int type) {
        this.value = value;
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 7:
                return "setSelectAllState, state: " + value;
            case 20:
                return "onA2dpActiveEarphoneChange, active: " + LogUtil2.maskAddress((String) value);
            default:
                return String.valueOf(value);
        }
    }
}
