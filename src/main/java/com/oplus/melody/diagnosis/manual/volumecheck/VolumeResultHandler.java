/*
 * Adapts two result callbacks of DiagnosisVolumeFragment to a two-argument function that receives
 * a result and a Throwable. Kind 0 expects a File and passes it to onSampleResourceFetched. Any
 * other kind expects a CommandResult and passes it to handleLevelCommandResult. The fragment
 * method's return value becomes the function's result.
 */
package com.oplus.melody.diagnosis.manual.volumecheck;

import app.func.TwoArgFunction;

import com.oplus.melody.model.repository.earphone.CommandResult;

import java.io.File;

public final class VolumeResultHandler implements TwoArgFunction {
    /**
     * Must match the argument types that will arrive: 0 for a File result, anything else for a
     * CommandResult.
     */
    public final int kind;
    public final DiagnosisVolumeFragment fragment;

    public VolumeResultHandler(DiagnosisVolumeFragment diagnosisVolumeFragment, int kind) {
        this.kind = kind;
        this.fragment = diagnosisVolumeFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                DiagnosisVolumeFragment volumeFragment = this.fragment;
                File file = (File) obj;
                // Casting null succeeds, so a call that has no failure can pass a null throwable.
                Throwable throwable = (Throwable) obj2;
                return DiagnosisVolumeFragment.onSampleResourceFetched(volumeFragment, file, throwable);
            default:
                DiagnosisVolumeFragment volumeFragment2 = this.fragment;
                CommandResult commandResult = (CommandResult) obj;
                Throwable throwable2 = (Throwable) obj2;
                // The fragment is passed explicitly because the handler is a static method on
                // DiagnosisVolumeFragment.
                return DiagnosisVolumeFragment.handleLevelCommandResult(volumeFragment2, commandResult, throwable2);
        }
    }
}
