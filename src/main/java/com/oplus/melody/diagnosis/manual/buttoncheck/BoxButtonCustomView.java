/*
 * Custom view for the box button manual check. initCustomView inflates the layout, hides the
 * failure and button panels, and attaches listeners to the retry and skip buttons. update() reads
 * the "button_action" entry of ManuCheckData's map and switches between two states. In the
 * "button_start" state the prompt image is shown and both panels are hidden; in the
 * "button_failed" state the panels are shown, the failure tip is set and the prompt is hidden.
 * Retry sends "button_start" through getOperation().updateCheck and resets the view itself, while
 * skip only sends "button_skip".
 */
package com.oplus.melody.diagnosis.manual.buttoncheck;

import app.listeners.ClickDispatcher;

import app.soundcategory.LogMessageSupplier;

import click.ClickHandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData;
import com.oplus.melody.diagnosis.manual.widget.BaseCustomView;
import com.oplus.melody.ui.widget.MelodyCompatButton;

import java.util.HashMap;

public class BoxButtonCustomView extends BaseCustomView {
    private static final String TAG = "BoxButtonCustomView";
    /**
     * Assigned in initCustomView and used by update and the retry handler, so initCustomView has
     * to run before either one or they throw NullPointerException.
     */
    private View mButtonLayout;
    private View mFailedLayout;

    public BoxButtonCustomView(Context context) {
        super(context);
    }

    /**
     * Static bridge to the private builder, callable from a log supplier without an instance.
     */
    public static String getUpdateLog(ManuCheckData manuCheckData) {
        return buildUpdateLog(manuCheckData);
    }

    /**
     * Public static entry points that let listener objects outside this class reach the private
     * click handlers.
     */
    public static void dispatchRetryClick(BoxButtonCustomView boxButtonCustomView, View view) {
        boxButtonCustomView.handleRetryClick(view);
    }

    public static void dispatchSkipClick(BoxButtonCustomView boxButtonCustomView, View view) {
        boxButtonCustomView.handleSkipClick(view);
    }

    /**
     * Sends a fresh ManuCheckData with "button_action" set to "button_start" to the operation. It
     * then applies the same start state as update's "button_start" branch, so the view resets
     * without waiting for an update call.
     */
    private void handleRetryClick(View view) {
        LogUtil2.log(TAG, "initCustomView, retryBtn");
        ManuCheckData manuCheckData = new ManuCheckData();
        manuCheckData.mDataMap = new HashMap();
        manuCheckData.mDataMap.put("button_action", "button_start");
        getOperation().updateCheck(manuCheckData);
        // 8 is View.GONE and 0 is View.VISIBLE.
        this.mFailedLayout.setVisibility(8);
        this.mButtonLayout.setVisibility(8);
        this.mTipsView.setText(getTitleTips());
        this.mPromptView.setVisibility(0);
    }

    /**
     * Only reports the skip; the view is left unchanged. update has no branch for "button_skip",
     * so passing that map back into update also changes nothing.
     */
    private void handleSkipClick(View view) {
        LogUtil2.log(TAG, "initCustomView, jumpBtn");
        ManuCheckData manuCheckData = new ManuCheckData();
        manuCheckData.mDataMap = new HashMap();
        manuCheckData.mDataMap.put("button_action", "button_skip");
        getOperation().updateCheck(manuCheckData);
    }

    private static String buildUpdateLog(ManuCheckData manuCheckData) {
        return "update, manuCheckData = " + manuCheckData;
    }

    @Override
    public int getPromptImage() {
        // Drawable resource set on the prompt view in initCustomView.
        return 2131231968;
    }

    @Override
    public int getTitleTips() {
        // Used both for the initial tip and for each reset to the start state.
        return 2131821622;
    }

    @Override
    public void initCustomView() {
        // Inflating with this as the root attaches the layout to this view. mTipsView and
        // mPromptView are inherited fields that this method fills in.
        View inflate = LayoutInflater.from(this.mContext).inflate(2131493130, this);
        this.mTipsView = (TextView) inflate.findViewById(R.id.diagnosis_manual_check_tips);
        this.mTipsView.setText(getTitleTips());
        ImageView imageView = (ImageView) inflate.findViewById(R.id.diagnosis_manual_check_prompt);
        this.mPromptView = imageView;
        imageView.setImageResource(getPromptImage());
        this.mFailedLayout = inflate.findViewById(R.id.button_failed_layout);
        // Both panels start as GONE, which matches the "button_start" state.
        this.mFailedLayout.setVisibility(8);
        this.mButtonLayout = inflate.findViewById(R.id.button_layout);
        this.mButtonLayout.setVisibility(8);
        ((MelodyCompatButton) inflate.findViewById(R.id.diagnosis_manual_check_retry_button)).setOnClickListener(new ClickDispatcher(12, this));
        ((MelodyCompatButton) inflate.findViewById(R.id.diagnosis_manual_check_jump_button)).setOnClickListener(new ClickHandler(11, this));
    }

    @Override
    public void startCheckView() {
    }

    @Override
    public void update(ManuCheckData manuCheckData) {
        LogUtil2.logLazily(TAG, new LogMessageSupplier(25, manuCheckData));
        // Null data or a null map leaves the view as it is. So does any action other than
        // "button_start" or "button_failed".
        if (manuCheckData != null) {
            HashMap hashMap = manuCheckData.mDataMap;
            if (hashMap == null) {
                return;
            }
            if ("button_start".equals(hashMap.get("button_action"))) {
                this.mFailedLayout.setVisibility(8);
                this.mButtonLayout.setVisibility(8);
                this.mTipsView.setText(getTitleTips());
                this.mPromptView.setVisibility(0);
                return;
            }
            // Reads the map again through the field; it is the same object as the local hashMap
            // checked above.
            if ("button_failed".equals(manuCheckData.mDataMap.get("button_action"))) {
                this.mFailedLayout.setVisibility(0);
                this.mButtonLayout.setVisibility(0);
                // Replaces the start tip with a separate failure string resource; resetting goes
                // back through getTitleTips().
                this.mTipsView.setText(2131821620);
                this.mPromptView.setVisibility(8);
            }
        }
    }

    /**
     * Constructors taking an AttributeSet pass it straight to BaseCustomView, so this view can
     * also be created from XML.
     */
    public BoxButtonCustomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BoxButtonCustomView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
