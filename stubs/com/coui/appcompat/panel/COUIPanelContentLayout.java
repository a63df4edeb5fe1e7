// Stand-in for the COUI panel layout COUIPanelContentLayout (COUI UI library, not served): a vertical LinearLayout with a drag handle, the sheet's content and a bottom button bar.
package com.coui.appcompat.panel;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class COUIPanelContentLayout extends LinearLayout {
    private final View dragView;
    private final LinearLayout btnBarLayout;
    private final Button leftButton;
    private final Button centerButton;
    private final Button rightButton;
    private View content;

    public COUIPanelContentLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        dragView = new View(context);
        addView(dragView, new LayoutParams((int) (32 * density), (int) (4 * density)));
        btnBarLayout = new LinearLayout(context);
        leftButton = new Button(context);
        centerButton = new Button(context);
        rightButton = new Button(context);
        btnBarLayout.addView(leftButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        btnBarLayout.addView(centerButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        btnBarLayout.addView(rightButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        btnBarLayout.setVisibility(GONE);
        addView(btnBarLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Puts the sheet's content between the drag handle and the button bar, replacing earlier content. */
    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        if (view != null) {
            addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getDragView() {
        return dragView;
    }

    /** The button bar; shown once setUpBottomBar gives it a button. */
    public LinearLayout getBtnBarLayout() {
        return btnBarLayout;
    }

    public Button getCenterButton() {
        return centerButton;
    }

    /**
     * Sets up the bar's left, center and right buttons; a button without text stays hidden. Vertical
     * stacks the buttons instead of placing them side by side.
     */
    public void setUpBottomBar(boolean vertical, String leftText, View.OnClickListener leftListener,
            String centerText, View.OnClickListener centerListener,
            String rightText, View.OnClickListener rightListener) {
        btnBarLayout.setOrientation(vertical ? VERTICAL : HORIZONTAL);
        boolean any = bind(leftButton, leftText, leftListener);
        any |= bind(centerButton, centerText, centerListener);
        any |= bind(rightButton, rightText, rightListener);
        btnBarLayout.setVisibility(any ? VISIBLE : GONE);
    }

    private static boolean bind(Button button, String text, View.OnClickListener listener) {
        if (text == null) {
            button.setVisibility(GONE);
            return false;
        }
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
        return true;
    }
}
