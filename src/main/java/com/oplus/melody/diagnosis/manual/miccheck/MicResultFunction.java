/*
 * Two-argument callback that hands a DiagnosisRequest and an error to one of two static
 * DiagnosisMicFragment handlers, together with the fragment and the mic type command. The
 * constructor's argument order picks the handler. Passing the command first sets kind 0, which
 * uses onExitRightMicResult. Passing the fragment first sets kind 1, which uses
 * onSwitchEarFailedResult.
 */
package com.oplus.melody.diagnosis.manual.miccheck;

import app.data.model.MicTypeCommand;
import app.diagnosis.DiagnosisRequest;
import app.func.TwoArgFunction;

public final class MicResultFunction implements TwoArgFunction {
    public final int switching_field;
    public final DiagnosisMicFragment fragment;
    public final MicTypeCommand micTypeCommand;

    public MicResultFunction(DiagnosisMicFragment diagnosisMicFragment, MicTypeCommand micTypeCommand) {
        this.switching_field = 1;
        this.fragment = diagnosisMicFragment;
        this.micTypeCommand = micTypeCommand;
    }

    @Override // app.func.TwoArgFunction
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a DiagnosisRequest and the second a Throwable or null, or the
        // casts throw.
        switch (this.switching_field) {
            case 0:
                return DiagnosisMicFragment.onExitRightMicResult(this.fragment, this.micTypeCommand, (DiagnosisRequest) obj, (Throwable) obj2);
            default:
                return DiagnosisMicFragment.onSwitchEarFailedResult(this.fragment, this.micTypeCommand, (DiagnosisRequest) obj, (Throwable) obj2);
        }
    }

    public MicResultFunction(MicTypeCommand micTypeCommand, DiagnosisMicFragment diagnosisMicFragment) {
        this.switching_field = 0;
        this.micTypeCommand = micTypeCommand;
        this.fragment = diagnosisMicFragment;
    }
}
