package app.animation2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Arrow image that turns upside down when its section is expanded and back when collapsed.
 * animating is true while the turn runs.
 */
public class ExpandIndicator extends AppCompatImageView {
    public boolean animating;
    public boolean expanded;

    public ExpandIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the arrow to 180 degrees when expanded and to 0 when collapsed; nothing happens when
     * the state does not change.
     */
    public void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        animate().cancel();
        animate().rotation(expanded ? 180.0f : 0.0f).setListener(new AnimationStateListener(this)).start();
    }
}
