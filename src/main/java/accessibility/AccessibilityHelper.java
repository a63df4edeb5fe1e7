package accessibility;

import android.view.View;

import androidx.customview.widget.ExploreByTouchHelper;

/**
 * Accessibility for a view that draws parts of its own (virtual views), as the library's
 * ExploreByTouchHelper gives it.
 */
public abstract class AccessibilityHelper extends ExploreByTouchHelper {
    protected AccessibilityHelper(View host) {
        super(host);
    }
}
