package com.oplus.melody.diagnosis.manual.batterycheck;

import app.diagnosis.DiagnosisRequest;
import app.func.TwoArgFunction;

public final class BatteryFragmentResultCallback implements TwoArgFunction {
    // Selects which fragment callback invoke() forwards to.
    public final int type;
    public final DiagnosisBatteryFragment fragment;

    public BatteryFragmentResultCallback(DiagnosisBatteryFragment diagnosisBatteryFragment, int type) {
        this.type = type;
        this.fragment = diagnosisBatteryFragment;
    }

    @Override
    public final Object invoke(Object request, Object error) {
        // Only type 0 reaches the start-detect handler; any other code falls through to the timer
        // handler. Arguments of the wrong class fail with ClassCastException.
        switch (this.type) {
            case 0:
                return DiagnosisBatteryFragment.handleStartDetectItem(this.fragment, (DiagnosisRequest) request, (Throwable) error);
            default:
                return DiagnosisBatteryFragment.handleTimerResult(this.fragment, (DiagnosisRequest) request, (Throwable) error);
        }
    }
}
