/*
 * Formats one of two log lines from three integers. Mode 0 labels them as edit-text bottom, screen
 * height and cover height, and any other mode labels them as dialog time, record position and max
 * end time.
 */
package app.dress.create;

import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;

import java.util.function.Supplier;

public final class DressLayoutLogSupplier implements Supplier {
    public final int mode;
    public final int first;
    public final int second;
    public final int third;

    /**
     * The mode comes last, after the three values in the order they are printed.
     */
    public DressLayoutLogSupplier(int first, int second, int third, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.mode) {
            case 0:
                int defaultValue = CustomDressActivity.defaultValue;
                int screenHeight = this.second;
                int coverHeight = this.third;
                // With first=1200, second=2400 and third=800 this gives "editTextBottom:1200
                // screenHeight:2400 coverHeight:800".
                return "editTextBottom:" + this.first + " screenHeight:" + screenHeight + " coverHeight:" + coverHeight;
            default:
                int defaultValue2 = CustomDressActivity.defaultValue;
                int recordPosition = this.second;
                int maxEndTime = this.third;
                return "updateVideoPlayMode dialogTime:" + this.first + " recordPosition:" + recordPosition + " maxEndTime:" + maxEndTime;
        }
    }
}
