package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Lazily built log message for an earphone value. Type 0 is the discovery popup's clean-headset tip
 * for an item. Types 2 and 3 are the discovery popup's cover-open
 * events it skips (in box while ignored; no active item); type 7 is the select-all state of the log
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
            case 0:
                return "clean tip shown, item: " + value;
            case 2:
                return "onCoverOpen ignored in box, earphone: " + value;
            case 3:
                return "onCoverOpen no active item, earphone: " + value;
            case 7:
                return "setSelectAllState, state: " + value;
            case 20:
                return "onA2dpActiveEarphoneChange, active: " + LogUtil2.maskAddress((String) value);
            default:
                return String.valueOf(value);
        }
    }
}
