package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.seekbar.COUISeekBar;
import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;

import app.callbacks.StatusLogSupplier;
import app.debug.messages.MessageSupplier;
import app.ui.click.ClickDispatcher;

/**
 * The tap sensitivity row: a seek bar of the tap levels (level 1 is progress 0), the level shown
 * as text and a restore button that goes back to the earphone's default level. Levels the user
 * picks and the restore go to the level listener.
 */
public class MelodyTapLevelSettingSeekBarPreference extends Preference implements COUISeekBar.OnSeekBarChangeListener {
    private static final String TAG = "MelodyTapLevelSettingSeekBarPreference";
    /** The seek bar offers levels 1 to LEVEL_COUNT. */
    private static final int LEVEL_COUNT = 5;

    /** Gets the level the user picked or restored, and whether the level is below the default. */
    public interface OnLevelChangeListener {
        void onLevelChanged(int level);

        void onLevelRestored(boolean belowDefault);
    }

    public int mSettingValue;
    public int mDefaultValue;
    public long mLastChangeTime;
    public COUISeekBar mSeekBar;
    public TextView mValueText;
    public TextView mRestoreView;
    public OnLevelChangeListener mLevelListener;

    public MelodyTapLevelSettingSeekBarPreference(Context context) {
        this(context, null);
    }

    public MelodyTapLevelSettingSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.melody_ui_preference_tap_level_setting);
        setSelectable(false);
        setTitle(R.string.melody_ui_tap_level_setting_title);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (mSeekBar == null) {
            Context context = getContext();
            mSeekBar = new COUISeekBar(context);
            mSeekBar.setMax(LEVEL_COUNT - 1);
            mSeekBar.setOnSeekBarChangeListener(this);
            mValueText = new TextView(context);
            mRestoreView = new TextView(context);
            mRestoreView.setText(R.string.tap_level_reset_to_default);
            mRestoreView.setOnClickListener(new ClickDispatcher(4, this));
        }
        if (holder.itemView instanceof LinearLayout) {
            LinearLayout row = (LinearLayout) holder.itemView;
            attach(row, mValueText);
            attach(row, mSeekBar);
            attach(row, mRestoreView);
        }
        if (mSettingValue != 0) {
            mSeekBar.setProgress(mSettingValue - 1);
            mValueText.setText(String.valueOf(mSettingValue));
        }
        refreshDefaultValue();
    }

    private static void attach(LinearLayout row, android.view.View view) {
        if (view.getParent() == row) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        row.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** The restore button is offered only while a default is known. */
    public void refreshDefaultValue() {
        if (mRestoreView != null) {
            mRestoreView.setEnabled(mDefaultValue != 0);
        }
    }

    @Override
    public void onProgressChanged(COUISeekBar bar, int progress, boolean fromUser) {
        LogUtil2.verbose(TAG, new StatusLogSupplier(7, progress));
        if (mValueText != null) {
            mValueText.setText(String.valueOf(progress + 1));
        }
    }

    @Override
    public void onStartTrackingTouch(COUISeekBar bar) {
    }

    /** The level picked on release goes to the listener. */
    @Override
    public void onStopTrackingTouch(COUISeekBar bar) {
        int level = bar.getProgress() + 1;
        if (level == mSettingValue) {
            return;
        }
        mSettingValue = level;
        mLastChangeTime = System.currentTimeMillis();
        LogUtil2.debug(TAG, new MessageSupplier(13, this));
        if (mLevelListener != null) {
            mLevelListener.onLevelChanged(level);
        }
    }
}
