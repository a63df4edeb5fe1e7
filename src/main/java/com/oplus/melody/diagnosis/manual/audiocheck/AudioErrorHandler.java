/*
 * Adapts a two-argument result callback to one of two static handlers on DiagnosisAudioFragment,
 * selected by type. Type 0 treats the arguments as a DiagnosisRequest and a Throwable, and any
 * other value treats them as a File and a Throwable.
 */
package com.oplus.melody.diagnosis.manual.audiocheck;

import app.func.TwoArgFunction;

import app.diagnosis.DiagnosisRequest;

import java.io.File;

public final class AudioErrorHandler implements TwoArgFunction {
    public final int type;
    public final DiagnosisAudioFragment fragment;

    public AudioErrorHandler(DiagnosisAudioFragment diagnosisAudioFragment, int type) {
        this.type = type;
        this.fragment = diagnosisAudioFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                // The fragment is passed explicitly because the handlers are static. Whatever the
                // handler returns becomes this function's result.
                return DiagnosisAudioFragment.onEarAudioEnableResult(this.fragment, (DiagnosisRequest) obj, (Throwable) obj2);
            default:
                return DiagnosisAudioFragment.onEnableEarAudioFileResult(this.fragment, (File) obj, (Throwable) obj2);
        }
    }
}
