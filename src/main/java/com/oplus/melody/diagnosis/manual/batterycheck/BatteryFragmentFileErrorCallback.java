/*
 * Adapts a two-argument callback to one of two static handlers on DiagnosisBatteryFragment, picked
 * by the type code fixed at construction. The first argument is cast to File or DiagnosisRequest,
 * the second to Throwable, and the handler's return value is passed back unchanged.
 */
package com.oplus.melody.diagnosis.manual.batterycheck;

import app.diagnosis.DiagnosisRequest;
import app.func.TwoArgFunction;

import java.io.File;

public final class BatteryFragmentFileErrorCallback implements TwoArgFunction {
    // Selects which fragment callback invoke() forwards to.
    public final int type;
    public final DiagnosisBatteryFragment fragment;

    public BatteryFragmentFileErrorCallback(DiagnosisBatteryFragment diagnosisBatteryFragment, int type) {
        this.type = type;
        this.fragment = diagnosisBatteryFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Type 0 takes the file branch; every other value, negatives included, takes the request
        // branch. An argument of the wrong class throws ClassCastException at the cast.
        switch (this.type) {
            case 0:
                return DiagnosisBatteryFragment.handleResourceFetched(this.fragment, (File) obj, (Throwable) obj2);
            default:
                return DiagnosisBatteryFragment.handleTimerRequestResult(this.fragment, (DiagnosisRequest) obj, (Throwable) obj2);
        }
    }
}
