/*
 * Supplies a log message on demand: mode 0 gives the take-photo failure text and any other mode
 * the binaural record success text, with the preference key read at the time get is called.
 */
package app.headset.shoot;

import java.util.function.Supplier;

public final class SwitchStatusSupplier implements Supplier {
    public final HeadsetShootFragment fragment;
    public final int mode;

    public SwitchStatusSupplier(HeadsetShootFragment headsetShootFragment, int i) {
        this.mode = i;
        fragment = headsetShootFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (mode) {
            case 0:
                return fragment.takePhotoPreference.getKey() + " set switch failed ";
            default:
                return fragment.binauralRecordPreference.getKey() + " set successful";
        }
    }
}
