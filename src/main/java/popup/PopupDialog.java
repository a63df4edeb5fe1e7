package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.dispatch2.CallbackDispatcher;

/**
 * Tooltip popup that shows a text below an anchor view. Style 0 is the dark tooltip, any other
 * style the light one.
 */
public class PopupDialog extends PopupWindow {
    /** The context the popup was made in; its theme sizes the popup's corners. */
    public final Context context;
    public final int style;
    public final TextView contentView;
    /**
     * Notified by the close button after the popup is dismissed; may stay null.
     */
    public CallbackDispatcher dismissCallback;
    private boolean cancelable;

    public PopupDialog(Context context, int style) {
        super(context);
        this.context = context;
        this.style = style;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        contentView = new TextView(context);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setTextColor(style == 0 ? Color.WHITE : Color.BLACK);
        GradientDrawable background = new GradientDrawable();
        background.setColor(style == 0 ? 0xE6333333 : Color.WHITE);
        background.setCornerRadius(padding);
        contentView.setBackground(background);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }

    /**
     * True lets a touch outside the popup dismiss it.
     */
    public void setDismissOnTouchOutside(boolean dismiss) {
        setOutsideTouchable(dismiss);
        setFocusable(dismiss || cancelable);
    }

    /**
     * True lets the back key dismiss the popup, which needs the popup to take focus.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        setFocusable(cancelable);
    }

    /**
     * Links the close button's holder back to the popup it closes.
     */
    public static final class PopupHost {
        public PopupDialog dialog;
    }
}
