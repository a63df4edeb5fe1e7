/*
 * Builds one of two log texts from a string and two flags, and the constructor's argument order
 * decides which one.
 */
package dress;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class ThemePopupSupplier implements Supplier {
    // 0 logs the pop theme change, 1 the fragment check
    public final int type;
    public final String address;
    public final boolean popup;
    public final boolean custom;

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                // In the type 0 text the string is printed as given, labelled as the topic.
                return "setCurrentPopTheme topic:" + this.address + " popup:" + this.popup + " custom:" + this.custom;
            default:
                {
                    // In the type 1 text the string is treated as a device name and formatted. The
                    // popup flag follows "canShowFragment", and the custom flag is printed as
                    // isConnected.
                    String name = LogUtil2.formatName(this.address);
                    return "canShowFragment " + this.popup + " isConnected=" + this.custom + " deviceName=" + name;
                }
        }
    }

    /**
     * String-first argument order selects type 0.
     */
    public ThemePopupSupplier(String str, boolean popup, boolean custom) {
        this.type = 0;
        this.address = str;
        this.popup = popup;
        this.custom = custom;
    }

    /**
     * Flags-first argument order selects type 1.
     */
    public ThemePopupSupplier(boolean popup, boolean custom, String str) {
        this.type = 1;
        this.popup = popup;
        this.custom = custom;
        this.address = str;
    }
}
