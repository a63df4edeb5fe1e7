/*
 * Wraps one of two DiagnosisUpgradeFragment actions as a Runnable so it can be posted later. Kind
 * 0 calls exitUpgrade on the stored fragment, and any other kind calls loadMinOtaBatteryOf.
 */
package com.oplus.melody.diagnosis.manual.upgrade;

public final class UpgradeActionRunnable implements Runnable {
    /**
     * Only 0 is special; every other value falls to the battery-loading branch.
     */
    public final int kind;
    public final DiagnosisUpgradeFragment fragment;

    public UpgradeActionRunnable(int kind, DiagnosisUpgradeFragment diagnosisUpgradeFragment) {
        this.kind = kind;
        this.fragment = diagnosisUpgradeFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DiagnosisUpgradeFragment.exitUpgrade(this.fragment);
                return;
            default:
                DiagnosisUpgradeFragment.loadMinOtaBatteryOf(this.fragment);
                return;
        }
    }
}
