/*
 * Builds the on-screen card for a manual light check: a title tip, a prompt image, and a failure
 * panel and button row that start hidden. The retry and skip buttons each send a ManuCheckData to
 * the object from getOperation(), with a "light_action" value in its mDataMap. update() reads that
 * same key back to switch between the prompt state and the failure state. initCustomView assigns
 * the view fields that the click handlers and update() dereference, so it must run before either
 * of them.
 */
package com.oplus.melody.diagnosis.manual.lightcheck;

import com.oplus.melody.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.click.ClickDispatcher;
import app.ui.click.ViewClickDispatcher;

import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData;
import com.oplus.melody.diagnosis.manual.widget.BaseCustomView;
import com.oplus.melody.ui.widget.MelodyCompatButton;

import java.util.HashMap;

public class BoxLightCustomView extends BaseCustomView {
    private static final String TAG = "BoxLightCustomView";
    /**
     * Shown only by a "light_failed" update; a retry click or a "light_start" update hides it
     * again, and mFailedLayout follows the same rules.
     */
    private View mButtonLayout;
    private View mFailedLayout;

    public BoxLightCustomView(Context context) {
        super(context);
    }

    public BoxLightCustomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BoxLightCustomView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Static route to the private retry handler for callers outside the class; the view argument
     * is passed on unchanged.
     */
    public static void performRetryClick(BoxLightCustomView customView, View view) {
        customView.onRetryClick(view);
    }

    public static void performJumpClick(BoxLightCustomView customView, View view) {
        customView.onJumpClick(view);
    }

    /**
     * This method and describeUpdate both return the same text from formatUpdate.
     */
    public static String formatUpdateMessage(ManuCheckData manuCheckData) {
        return formatUpdate(manuCheckData);
    }

    public static String describeUpdate(ManuCheckData manuCheckData) {
        return formatUpdate(manuCheckData);
    }

    /**
     * Produces "update, manuCheckData = " plus the object's toString(); a null argument gives
     * "update, manuCheckData = null".
     */
    private static String formatUpdate(ManuCheckData manuCheckData) {
        return "update, manuCheckData = " + manuCheckData;
    }

    @Override // com.oplus.melody.diagnosis.manual.widget.BaseCustomView
    public int getPromptImage() {
        return R.drawable.melody_diagnosis_manual_box_light_prompt;
    }

    @Override // com.oplus.melody.diagnosis.manual.widget.BaseCustomView
    public int getTitleTips() {
        return R.string.melody_diagnosis_manual_box_light_tips;
    }

    @Override // com.oplus.melody.diagnosis.manual.widget.BaseCustomView
    public void initCustomView() {
        // Passing this as the root attaches the inflated layout directly into this view.
        View viewInflate = LayoutInflater.from(this.mContext).inflate(R.layout.melody_diagnosis_widget_light_custom, this);
        TextView textView = (TextView) viewInflate.findViewById(R.id.manu_widget_title);
        this.mTipsView = textView;
        textView.setText(getTitleTips());
        ImageView imageView = (ImageView) viewInflate.findViewById(R.id.manu_widget_icon);
        this.mPromptView = imageView;
        imageView.setImageResource(getPromptImage());
        this.mFailedLayout = viewInflate.findViewById(R.id.manu_widget_failed_layout);
        // 8 is View.GONE, so the failure panel and the button row start hidden and take no space.
        this.mFailedLayout.setVisibility(8);
        this.mButtonLayout = viewInflate.findViewById(R.id.manu_widget_button);
        this.mButtonLayout.setVisibility(8);
        ((MelodyCompatButton) viewInflate.findViewById(R.id.manu_widget_retry_btn)).setOnClickListener(new ClickDispatcher(12, this));
        ((MelodyCompatButton) viewInflate.findViewById(R.id.manu_widget_jump_btn)).setOnClickListener(new ViewClickDispatcher(17, this));
    }

    /**
     * Only sends "light_skip"; unlike retry, it leaves the view as it is.
     */
    private void onJumpClick(View view) {
        LogUtil.debug(TAG, "initCustomView, jumpBtn");
        // A new map is built on each click, so no earlier action value carries over.
        ManuCheckData manuCheckData = new ManuCheckData();
        manuCheckData.mDataMap = new HashMap<>();
        manuCheckData.mDataMap.put("light_action", "light_skip");
        getOperation().updateCheck(manuCheckData);
    }

    /**
     * Sends "light_start", then sets the same four views that update() sets for "light_start", so
     * the prompt returns without waiting for an update.
     */
    private void onRetryClick(View view) {
        LogUtil.debug(TAG, "initCustomView, retryBtn");
        ManuCheckData manuCheckData = new ManuCheckData();
        manuCheckData.mDataMap = new HashMap<>();
        manuCheckData.mDataMap.put("light_action", "light_start");
        getOperation().updateCheck(manuCheckData);
        this.mFailedLayout.setVisibility(8);
        this.mButtonLayout.setVisibility(8);
        this.mTipsView.setText(getTitleTips());
        // 0 is View.VISIBLE, which brings back the prompt image that a failure hid.
        this.mPromptView.setVisibility(0);
    }

    @Override // com.oplus.melody.diagnosis.manual.widget.BaseCustomView
    public void startCheckView() {
    }

    @Override // com.oplus.melody.diagnosis.manual.widget.BaseCustomView
    public void update(ManuCheckData manuCheckData) {
        // Logs before the null check, so even input that is then ignored is passed to the logger.
        LogUtil.debugLazy(TAG, new ObjectLogMessageSupplier(8, manuCheckData));
        // Null data or a null map leaves the view unchanged.
        if (manuCheckData == null || manuCheckData.mDataMap == null) {
            return;
        }
        // A missing "light_action" key gives null, which matches neither literal.
        if ("light_start".equals(manuCheckData.mDataMap.get("light_action"))) {
            this.mFailedLayout.setVisibility(8);
            this.mButtonLayout.setVisibility(8);
            this.mTipsView.setText(getTitleTips());
            this.mPromptView.setVisibility(0);
            return;
        }
        // Any other action, such as "light_skip", changes nothing.
        if ("light_failed".equals(manuCheckData.mDataMap.get("light_action"))) {
            this.mFailedLayout.setVisibility(0);
            this.mButtonLayout.setVisibility(0);
            this.mTipsView.setText(R.string.melody_diagnosis_manual_box_light_failed_tips);
            this.mPromptView.setVisibility(8);
        }
    }
}
