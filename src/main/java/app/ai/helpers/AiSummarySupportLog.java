/*
 * Lazily formats the three inputs of an AI summary support check into one log line, built only
 * when get is called.
 */
package app.ai.helpers;

import java.util.function.Supplier;

public final class AiSummarySupportLog implements Supplier {

    public final boolean isAppPkgInstalled;

    public final boolean isPadSupport;

    public final boolean isPhoneSupport;

    /**
     * The constructor takes the phone flag before the pad flag, the same order the text lists them
     * in.
     */
    public AiSummarySupportLog(boolean isAppPkgInstalled, boolean isPhoneSupport, boolean isPadSupport) {
        this.isAppPkgInstalled = isAppPkgInstalled;
        this.isPhoneSupport = isPhoneSupport;
        this.isPadSupport = isPadSupport;
    }

    @Override
    public final Object get() {
        StringBuilder builder = new StringBuilder("isAISummarySupported isAppPkgInstalled: ");
        builder.append(this.isAppPkgInstalled);
        builder.append(", isPhoneSupport: ");
        builder.append(this.isPhoneSupport);
        builder.append(", isPadSupport: ");
        builder.append(this.isPadSupport);
        return builder.toString();
    }
}
