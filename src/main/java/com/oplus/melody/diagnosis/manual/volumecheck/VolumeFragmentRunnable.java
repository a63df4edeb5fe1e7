/*
 * Defers one of two DiagnosisVolumeFragment actions as a Runnable. Kind 0 calls
 * requestAudioFocusFor on the stored fragment, and any other kind calls invokeAutoStartPlayer. The
 * constructor takes the fragment before the kind.
 */
package com.oplus.melody.diagnosis.manual.volumecheck;

public final class VolumeFragmentRunnable implements Runnable {
    /**
     * Only 0 is special; every other value starts the player.
     */
    public final int kind;
    public final DiagnosisVolumeFragment fragment;

    public VolumeFragmentRunnable(DiagnosisVolumeFragment diagnosisVolumeFragment, int kind) {
        this.kind = kind;
        this.fragment = diagnosisVolumeFragment;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        DiagnosisVolumeFragment diagnosisVolumeFragment = this.fragment;
        switch (kind) {
            case 0:
                DiagnosisVolumeFragment.requestAudioFocusFor(diagnosisVolumeFragment);
                return;
            default:
                DiagnosisVolumeFragment.invokeAutoStartPlayer(diagnosisVolumeFragment);
                return;
        }
    }
}
