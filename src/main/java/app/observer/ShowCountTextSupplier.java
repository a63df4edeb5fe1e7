/*
 * A lazy debug message holding two floats, with kind choosing how they are labelled.
 */
package app.observer;

import com.oplus.melody.ui.widget.MelodyCropImageView;

import java.util.function.Supplier;

public final class ShowCountTextSupplier implements Supplier {

    /**
     * Kind 0 formats a list bind event, while any other kind formats a size change, reusing the
     * same two fields.
     */
    public final int kind;
    public final float maxCountOnScreen;
    public final float showCount;

    public ShowCountTextSupplier(float showCount, float maxCountOnScreen, int kind) {
        this.kind = kind;
        this.showCount = showCount;
        this.maxCountOnScreen = maxCountOnScreen;
    }

    @Override
    public final Object get() {
        float maxCountOnScreen = this.maxCountOnScreen;
        float showCount = this.showCount;
        // In the kind 0 message the fields keep their own names.
        switch (this.kind) {
            case 0:
                StringBuilder builder = new StringBuilder();
                builder.append("onBindViewHolder showCount = ");
                builder.append(showCount);
                builder.append(", maxCountOnScreen = ");
                builder.append(maxCountOnScreen);
                return builder.toString();
            // For any nonzero kind, showCount is printed as focusBottom and maxCountOnScreen as
            // rotateBtnY.
            default:
                int defaultValue = MelodyCropImageView.DEFAULT_VALUE;
                StringBuilder sizeBuilder = new StringBuilder();
                sizeBuilder.append("onSizeChanged focusBottom:");
                sizeBuilder.append(showCount);
                sizeBuilder.append(" rotateBtnY:");
                sizeBuilder.append(maxCountOnScreen);
                return sizeBuilder.toString();
        }
    }
}
