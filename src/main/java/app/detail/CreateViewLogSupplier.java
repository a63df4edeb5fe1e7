/*
 * Builds the onCreateView log line from two window flags and the view's pixel size. Width and
 * height are converted to dp only when get() is called, so the conversions cost nothing unless the
 * text is requested.
 */
package app.detail;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.StatusBarUtils;

import java.util.function.Supplier;

public final class CreateViewLogSupplier implements Supplier {
    public final boolean isInMagicWindow;
    public final boolean isInSquareWindow;
    public final int width;
    public final int height;

    public CreateViewLogSupplier(boolean isInMagicWindow, boolean isInSquareWindow, int width, int height) {
        this.isInMagicWindow = isInMagicWindow;
        this.isInSquareWindow = isInSquareWindow;
        this.width = width;
        this.height = height;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        boolean isInMagicWindow = this.isInMagicWindow;
        boolean isInSquareWindow = this.isInSquareWindow;
        int width = this.width;
        // Each dimension appears twice in the text: as raw pixels and as the StatusBarUtils.toDp
        // value computed with the application context.
        int dp = StatusBarUtils.toDp(width, AppContext.application);
        int height = this.height;
        return "onCreateView isInMagicWindow:" + isInMagicWindow + " isInSquareWindow:" + isInSquareWindow + " width:" + width + " wdp:" + dp + " height:" + height + " hdp:" + StatusBarUtils.toDp(height, AppContext.application);
    }
}
