/*
 * Supplier that produces a log message about a device removal result, so the string is built only
 * when get is called. Type 0 selects one wording and any other type selects the second.
 */
package app.devicecard5;

import java.util.function.Supplier;

public final class RemoveDeviceMessage implements Supplier {
    public final int type;
    public final Boolean result;

    public RemoveDeviceMessage(int i, Boolean bool) {
        this.type = i;
        this.result = bool;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "removeDevice removeResult = " + this.result;
            default:
                return "removeDevice. isRemoveSuccess = " + this.result;
        }
    }
}
