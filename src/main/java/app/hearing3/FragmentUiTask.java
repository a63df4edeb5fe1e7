package app.hearing3;

import android.view.View;

/**
 * Posted UI steps of the hearing result page. Kind 0 follows a connection change: the bar that
 * fetches the curves again is offered only while the earphone is connected and curves are still
 * missing. Kind 2 follows the processed data reaching the earphone: the page reports the
 * enhancement as enabled (UiUpdateRunnable kind 2).
 */
public final class FragmentUiTask implements Runnable {
    public final HearingEnhanceDetectFragment fragment;
    public final int kind;

    public FragmentUiTask(HearingEnhanceDetectFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        HearingEnhanceDetectFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                View actionBar = fragment.getActionBarView();
                if (actionBar != null && fragment.isViewAlive()) {
                    boolean missing = fragment.isCurveDataMissing() || fragment.shouldFetchEarScanData();
                    actionBar.setVisibility(fragment.connected && missing ? View.VISIBLE : View.GONE);
                }
                return;
            }
            case 2:
                new UiUpdateRunnable(fragment, 2).run();
                return;
            default:
                throw new IllegalArgumentException("FragmentUiTask kind " + this.kind);
        }
    }
}
