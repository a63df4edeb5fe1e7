/*
 * Maps the outcome of a summary request to a BindResult and reports it through the helper's
 * fallbackCallback when run. The what code picks the branch: 100 is a result report, 101 a start
 * and 102 a stop. For 100, arg 1 reports plain success, while any other arg reads a numeric code
 * from the bundle and looks it up among the BindResult constants. Other what values, and a 100
 * report without a bundle, report nothing.
 */
package app.events2;

import android.os.Bundle;

import com.oplus.melody.common.util.LogUtil2;
import app.debug.messages.IntLogSupplier;
import app.bind.BindResult;

/**
 * Delivers a summary bind result (mode 0) on the main thread.
 */
public final class DeferredTask implements Runnable {
    /**
     * The only constructor sets this to 0, so the single case in run is always taken.
     */
    public final int mode;
    public final int what;
    public final int arg;

    public final Object owner;
    public final Object extra;

    public DeferredTask(int what_, int arg_, AccessibilitySummaryHelper helper, Bundle bundle) {
        this.mode = 0;
        this.what = what_;
        this.arg = arg_;
        this.owner = helper;
        this.extra = bundle;
    }

    @Override
    public final void run() {
        // Fields are copied to locals once, so the branches below read one consistent snapshot.
        int arg = this.arg;
        int what = this.what;
        Object extra = this.extra;
        Object owner = this.owner;

        switch (this.mode) {
            case 0:

                BindResult bindResult = BindResult.START_SUMMARY_SUCCESS;

                AccessibilitySummaryHelper accessibilitySummaryHelper = (AccessibilitySummaryHelper) owner;
                // Example: what 100 with arg 1 reports SUMMARY_RESULT_SUCCESS without touching the
                // bundle.
                if (what == 100) {
                    bindResult = BindResult.SUMMARY_RESULT_SUCCESS;
                    if (arg == 1) {
                        accessibilitySummaryHelper.fallbackCallback.invoke(bindResult);
                    } else {
                        Bundle bundleInfo = (Bundle) extra;
                        if (bundleInfo != null) {
                            int code = bundleInfo.getInt("code");
                            LogUtil2.debugLazy("AISummaryHelper", new IntLogSupplier(code, 7));

                            // Linear search over all constants; the first one whose code equals
                            // the bundle's code wins, so duplicate codes resolve to the one
                            // declared first.
                            BindResult[] results = BindResult.values();
                            int resultLen = results.length;
                            BindResult result = null;
                            int n;
                            for (n = 0; n < resultLen; n = n + 1) {
                                BindResult candidate = results[n];
                                if (candidate.code == code) {
                                    result = candidate;
                                    break;
                                }

                            }

                            // A code matching no constant, for example one absent from the enum,
                            // is reported as DEFAULT_FAILURE instead of null.
                            if (result == null) {
                                result = BindResult.DEFAULT_FAILURE;

                            }

                            accessibilitySummaryHelper.fallbackCallback.invoke(result);

                            return;
                        }
                    }
                } else {
                    bindResult = BindResult.START_SUMMARY_SUCCESS;
                    // Each non-100 code is tested in turn, so 101 and 102 each produce one
                    // callback and any other what value produces none.
                    if (what == 101) {
                        accessibilitySummaryHelper.fallbackCallback.invoke(bindResult);
                        return;
                    }
                    bindResult = BindResult.STOP_SUMMARY_SUCCESS;
                    if (what == 102) {
                        accessibilitySummaryHelper.fallbackCallback.invoke(bindResult);
                    }
                }
                return;
        }
    }
}
