/*
 * Builds a camera or activity-result log line only when get is called. Mode 0 reports just the
 * result code of the held ActivityResult, and any other mode prints the whole result through
 * string concatenation.
 */
package app.dress.create;

import androidx.activity.result.ActivityResult;

import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;

import java.util.function.Supplier;

public final class CameraResultLogSupplier implements Supplier {
    public final int mode;
    public final ActivityResult result;

    public CameraResultLogSupplier(ActivityResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.mode) {
            case 0:
                int defaultValue = CustomDressActivity.defaultValue;
                ActivityResult activityResult = this.result;
                // A null result prints as "resultCode:null" instead of throwing, because the code
                // is read only when the result is non-null.
                return "mCameraLauncher resultCode:" + (activityResult != null ? Integer.valueOf(activityResult.getResultCode()) : null);
            default:
                return "onActivityResult result = " + this.result;
        }
    }
}
