/*
 * Builds one of two app-version filter log messages when get() is called. The constructor overload
 * chosen fixes the message kind: (int, int, boolean) sets type 0 and defers to
 * DiagnosisBatteryFragment.formatFinishLog, while (boolean, int, int) sets type 1 and builds the
 * text here.
 */
package com.oplus.melody.diagnosis.manual.batterycheck;

import java.util.function.Supplier;

public final class FilterByAppVersionSupplier implements Supplier {
    // Selects which message get() builds.
    public final int type;
    public final boolean canFilter;
    public final int configVer;
    public final int appVer;

    /**
     * Only the parameter order separates the two constructors, so swapping the boolean's position
     * silently changes which message is produced.
     */
    public FilterByAppVersionSupplier(int configVer, int appVer, boolean canFilter) {
        this.type = 0;
        this.configVer = configVer;
        this.appVer = appVer;
        this.canFilter = canFilter;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return DiagnosisBatteryFragment.formatFinishLog(this.configVer, this.appVer, this.canFilter);
            default:
                // Example: canFilter true, configVer 3, appVer 5 produces "filterByAppVersion,
                // canFilter: true, configVer: 3, curAppVer: 5".
                StringBuilder sb2 = new StringBuilder();
                sb2.append("filterByAppVersion, canFilter: ");
                sb2.append(this.canFilter);
                sb2.append(", configVer: ");
                sb2.append(this.configVer);
                sb2.append(", curAppVer: ");
                sb2.append(this.appVer);
                return sb2.toString();
        }
    }

    /**
     * The only constructor that sets type 1, and so the only path to the inline message above.
     */
    public FilterByAppVersionSupplier(boolean canFilter, int configVer, int appVer) {
        this.type = 1;
        this.canFilter = canFilter;
        this.configVer = configVer;
        this.appVer = appVer;
    }
}
