/*
 * Builds view-related log text only when get() is called. Kind 0 prints the captured anchor view.
 * Any other kind prints the view and its selected state, which is read at that moment.
 */
package app.callbacks3;

import android.view.View;

import java.util.function.Supplier;

public final class ViewMessageSupplier implements Supplier {
    public final int kind;
    public final View view;

    public ViewMessageSupplier(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        View view = this.view;
        switch (this.kind) {
            case 0:
                return "setTipsAnchor, anchor = " + view;
            default:
                // This branch calls isSelected(), so it needs a non-null view, while kind 0 just
                // prints "null".
                return "AudioPreviewLayout.click: " + view + ".id  " + view.isSelected();
        }
    }
}
