/*
 * Abstract base for one manual diagnosis check screen. During construction it inflates a shared
 * layout into this RelativeLayout and fills the tips text and prompt image from the subclass's
 * getTitleTips and getPromptImage. It also wires the start button so that a click ends in the
 * subclass's startCheckView. updateUI then sets the prompt's top margin and the button's bottom
 * margin from fold state and platform level, and scales the button text. The operation and result
 * callback are only stored here, for subclasses and outside code to read back.
 */
package com.oplus.melody.diagnosis.manual.widget;

import app.ui.click.ClickDispatcher;

import fontscale.FontScaleUtils;
import navigation.NavigationBarUtil;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oplus.melody.diagnosis.manual.checkitem.ICheckResultCallback;
import com.oplus.melody.diagnosis.manual.checkitem.IUserOperation;
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData;
import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil;
import com.oplus.melody.ui.widget.MelodyCompatButton;

public abstract class BaseCustomView
extends RelativeLayout {
    protected static final int FONT_SCALE_LEVEL_4 = 4;
    private static final String TAG = "BaseCustomView";
    protected IUserOperation mOperation;
    protected ImageView mPromptView;
    private ICheckResultCallback mResultCallback;
    protected MelodyCompatButton mStartCheckButton;
    protected TextView mTipsView;
    protected Context mContext;

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BaseCustomView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here. initCustomView runs inside this constructor and calls
     * the abstract getters. Because Java assigns subclass instance fields only after this
     * constructor returns, overrides of getTitleTips and getPromptImage must not depend on those
     * fields.
     */
    public BaseCustomView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.mContext = context;
        this.initCustomView();
    }

    public IUserOperation getOperation() {
        return this.mOperation;
    }

    public abstract int getPromptImage();

    public ICheckResultCallback getResultCallback() {
        return this.mResultCallback;
    }

    public abstract int getTitleTips();

    public void initCustomView() {
        // Passing this as the root attaches the inflated children directly to this view, and the
        // returned view is this view. The following lookups therefore search those children.
        View view = LayoutInflater.from((Context)this.mContext).inflate(2131493128, (ViewGroup)this);
        this.mTipsView = (TextView)view.findViewById(2131297783);
        TextView textView = this.mTipsView;
        // Each child lookup is null-checked, so a layout lacking one of these views is tolerated.
        // updateUI runs only when the start button exists, so the prompt margin is also left unset
        // without it.
        if (textView != null) {
            textView.setText(this.getTitleTips());
        }
        this.mPromptView = (ImageView)view.findViewById(2131297482);
        ImageView imageView = this.mPromptView;
        if (imageView != null) {
            imageView.setImageResource(this.getPromptImage());
        }
        this.mStartCheckButton = (MelodyCompatButton)view.findViewById(2131297678);
        MelodyCompatButton melodyCompatButton = this.mStartCheckButton;
        if (melodyCompatButton != null) {
            melodyCompatButton.setOnClickListener(new ClickDispatcher(13, this));
            this.updateUI();
        }
    }

    // Entry point used by the start button's click listener
    public static void onStartCheckClick(BaseCustomView view, View clickedView) {
        view.lambda$initCustomView$0(clickedView);
    }

    private void lambda$initCustomView$0(View view) {
        this.startCheckView();
    }

    public abstract void startCheckView();

    /**
     * Reads the font scale from the given context's configuration. It then sets the text size in
     * pixels (unit 0 is TypedValue.COMPLEX_UNIT_PX) to the value FontScaleUtils returns for the
     * current size, scale and level, truncated to an int. A null text view is ignored.
     */
    public void resizeSuitableFontSize(Context context, TextView textView, int level) {
        if (textView == null) {
            return;
        }
        float fontScale = context.getResources().getConfiguration().fontScale;
        textView.setTextSize(0, (int)FontScaleUtils.getSuitableFontSize(textView.getTextSize(), fontScale, level));
    }

    public void setOperation(IUserOperation iUserOperation) {
        this.mOperation = iUserOperation;
    }

    public void setResultCallback(ICheckResultCallback iCheckResultCallback) {
        this.mResultCallback = iCheckResultCallback;
    }

    /**
     * Does nothing in this class. It receives check data for subclasses that override it.
     */
    public void update(ManuCheckData manuCheckData) {
    }

    /**
     * Each margin is assigned, not added to, so running this again replaces earlier values instead
     * of stacking them.
     */
    public void updateUI() {
        int dimensionPixelSize;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (this.mPromptView != null) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams)this.mPromptView.getLayoutParams();
            // An open foldable uses one top-margin dimension. Every other device state uses the
            // other one.
            if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(this.getContext())) {
                marginLayoutParams.topMargin = this.getContext().getResources().getDimensionPixelSize(2131166961);
            } else {
                marginLayoutParams.topMargin = this.getContext().getResources().getDimensionPixelSize(2131166960);
            }
        }
        if (this.mStartCheckButton != null) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams)this.mStartCheckButton.getLayoutParams();
            if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(this.getContext())) {
                // From API level 35 the navigation bar height is added to the base dimension. For
                // example, a 24 px dimension plus a 48 px bar gives a 72 px bottom margin. Below
                // 35 the dimension is used alone.
                if (Build.VERSION.SDK_INT >= 35) {
                    dimensionPixelSize = this.getContext().getResources().getDimensionPixelSize(2131166951);
                    marginLayoutParams.bottomMargin = dimensionPixelSize + NavigationBarUtil.getNavigationBarHeight(this.getContext());
                } else {
                    marginLayoutParams.bottomMargin = this.getContext().getResources().getDimensionPixelSize(2131166951);
                }
            } else if (Build.VERSION.SDK_INT >= 35) {
                dimensionPixelSize = this.getContext().getResources().getDimensionPixelSize(2131166950);
                marginLayoutParams.bottomMargin = dimensionPixelSize + NavigationBarUtil.getNavigationBarHeight(this.getContext());
            } else {
                marginLayoutParams.bottomMargin = this.getContext().getResources().getDimensionPixelSize(2131166950);
            }
            // Level 4 is passed as a literal here. It has the same value as FONT_SCALE_LEVEL_4.
            this.resizeSuitableFontSize(this.mContext, this.mStartCheckButton, 4);
            FoldScreenUtil.setFoldButtonWidth(this.getContext(), this.mStartCheckButton);
        }
    }
}
