/*
 * Produces a log line about a view. Kind 0 notes a fast double click, and any other kind notes a
 * preview layout click along with the view's selected state.
 */
package app.firmware.upgrade;

import android.view.View;

import java.util.function.Supplier;

public final class ViewClickLogSupplier implements Supplier {
    public final int kind;
    public final View view;

    public ViewClickLogSupplier(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return "onClick FAST_DOUBLE_CLICK " + this.view;
            default:
                View view = this.view;
                // Selection is read when get() runs, so it reflects the view at logging time.
                boolean isSelected = view.isSelected();
                return "AudioPreviewLayout.click: " + view + ".id  " + isSelected;
        }
    }
}
