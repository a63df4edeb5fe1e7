/*
 * Builds a log message about a mode item only when get is called: type 0 reports that the mode
 * name does not exist, and any other type reports a click with the item id.
 */
package app.melody.suppliers;

import app.melody.mapper.EarphoneDtoMapper;
import app.mode.ModeItem;

import com.oplus.melody.ui.widget.devicecontrol.DeviceControlWidget;

import java.util.function.Supplier;

public final class ModeNameSupplier implements Supplier {
    public final int type;
    public final ModeItem modeItem;

    public ModeNameSupplier(ModeItem modeItem, int type) {
        this.type = type;
        this.modeItem = modeItem;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        ModeItem modeItem = this.modeItem;
        switch (this.type) {
            case 0:
                int initFlag = DeviceControlWidget.sInitFlag;
                return EarphoneDtoMapper.concatStrings("mode name:", modeItem.name, " not exist.");
            default:
                // The id is parsed as an int, so a non-numeric id throws NumberFormatException; a
                // null id gives "click null", and "42" gives "click 42".
                String itemId = modeItem.getItemId();
                return "click " + String.valueOf(itemId != null ? Integer.valueOf(Integer.parseInt(itemId)) : null);
        }
    }
}
