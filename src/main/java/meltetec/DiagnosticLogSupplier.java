/*
 * Lazily builds one of several diagnostic log strings, chosen by mode, and reads source, first and
 * second only when get runs. The type of source must match the mode: a MelteTecTask for 0, a
 * DiagnosisAudioFragment for 1, a View for 2, and a WhitelistConfigDTO otherwise. A mismatch
 * throws ClassCastException at the cast.
 */
package meltetec;

import android.view.View;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;

import java.util.function.Supplier;

public final class DiagnosticLogSupplier implements Supplier {
    public final int mode;
    public final Object source;
    public final int first;
    public final int second;

    /**
     * Always sets mode 1, so the text comes from the fragment's mode-mismatch message.
     */
    public DiagnosticLogSupplier(int first, int second, DiagnosisAudioFragment diagnosisAudioFragment) {
        this.mode = 1;
        this.source = diagnosisAudioFragment;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        int second = this.second;
        Object source = this.source;
        int first = this.first;
        switch (mode) {
            case 0:
                return "onConnectionStateChange status = " + first + ", newState = " + second + ", address = " + ((MelteTecTask) source).addressTag;
            case 1:
                return DiagnosisAudioFragment.buildModeMismatchMessage(first, second, (DiagnosisAudioFragment) source);
            case 2:
                int state = CustomDressActivity.STATE;
                return "imeHeight:" + first + " systemBarHeight:" + second + " editTextView:" + ((View) source);
            default:
                // Mode 3 and every unknown mode end up here.
                return "shouldUseCapsuleInsteadOfDialog false MyDeviceVersion=" + first + " pid=" + ((WhitelistConfigDTO) source).getId() + " , osVersion = " + second;
        }
    }

    /**
     * Always sets mode 3; the message labels first as the device version and second as the OS
     * version.
     */
    public DiagnosticLogSupplier(int first, WhitelistConfigDTO whitelistConfigDTO, int second) {
        this.mode = 3;
        this.first = first;
        this.source = whitelistConfigDTO;
        this.second = second;
    }

    /**
     * General form; the mode passed in must agree with the type of source.
     */
    public DiagnosticLogSupplier(Object source, int first, int second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.source = source;
    }
}
