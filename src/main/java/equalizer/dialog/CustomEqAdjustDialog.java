/*
 * Bottom-sheet dialog for editing a custom equalizer curve. For each frequency it builds a section
 * seek bar, a gain label and a frequency label, and fills three containers in the same band order,
 * plus a curve view. Gains run from minValue to maxValue and are kept in values. onSectionChanged
 * updates values in place and mirrors each change into the curve, the label and the listener.
 * onCreate must run before any seek bar callback, since it creates the views those callbacks
 * touch. Two buttons close the dialog, one of them first reporting the title text to the listener.
 */
package equalizer.dialog;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.equalizer2.EqualizerDialogListener;

import tasks.DelayedRefreshTask;

import com.coui.appcompat.panel.COUIBottomSheetDialog;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.DispatchRunnable;
import com.oplus.melody.ui.component.detail.equalizer.customv2.FrequencyViewV2;

import compat.DressItem;
import app.interpolator.Interpolators;
import accessibility.AccessibilityHelper;

import java.util.Arrays;

public final class CustomEqAdjustDialog extends COUIBottomSheetDialog implements View.OnClickListener, SectionSeekBar.SectionSeekBarChangeListener {
    public final FragmentActivity activity;
    public final EqualizerDialogListener callback;
    public final View contentView;
    public TextView firstTipView;
    /**
     * Its length fixes the band count; every per-band array and container is sized or filled from
     * it.
     */
    public final int[] frequencies;
    public FrequencyViewV2 frequencyView;
    /**
     * The constructor fixes the gain limits at +6 and -6, so in-range gains map to thumb indices 0
     * to 12.
     */
    public final int maxValue;
    public final int minValue;
    public SectionSeekBar[] sectionSeekBars;
    public TextView secondTipView;
    public LinearLayout seekBarContainer;
    public TextView titleView;
    public final String title;
    public LinearLayout valueContainer;
    /**
     * Set in onCreate to maxValue - minValue (12) and passed to every seek bar through setNumber.
     */
    public int valueRange;
    public int currentIndex;
    /**
     * Holds the array passed in, not a copy, so onSectionChanged also changes the caller's array;
     * onCreate replaces it when it is null or shorter than frequencies.
     */
    public int[] values;

    /**
     * Only stores the arguments and inflates the content view; values may be null, and all child
     * views are looked up later in onCreate.
     */
    public CustomEqAdjustDialog(FragmentActivity activity, String title, int[] frequencies, int[] values, EqualizerDialogListener callback) {
        super(activity, 2131886697);
        this.activity = activity;
        this.title = title;
        this.contentView = LayoutInflater.from(activity).inflate(2131493194, (ViewGroup) null);
        this.maxValue = 6;
        this.minValue = -6;
        this.frequencies = frequencies;
        this.values = values;
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // One button only closes the dialog; the other first hands the title text to onSaveName, a
        // step skipped when there is no listener.
        if (view.getId() == 2131296662) {
            dismiss();
        } else if (view.getId() == 2131296663) {
            EqualizerDialogListener listener = this.callback;
            if (listener != null) {
                listener.onSaveName(this.titleView.getText().toString());
            }
            dismiss();
        }
    }

    /**
     * A band's thumb moved: its gain (maxValue - index, e.g. index 4 gives +2) is kept, drawn and
     * shown, and the listener hears of it to preview the curve.
     */
    @Override
    public final void onSectionChanged(SectionSeekBar seekBar, int identity, int index) {
        int value = this.maxValue - index;
        this.values[identity] = value;
        this.frequencyView.bandValues[identity] = value;
        this.frequencyView.invalidate();
        ((TextView) this.valueContainer.getChildAt(identity)).setText(String.valueOf(value));
        if (this.callback != null) {
            this.callback.onSectionChanged(identity, value);
        }
    }

    @Override // com.coui.appcompat.panel.COUIBottomSheetDialog
    public final void onCreate(Bundle bundle) {
        // The content view is set before the base onCreate runs; then dragging is turned off and
        // the drag handle hidden (8 is View.GONE).
        setContentView(this.contentView);
        super.onCreate(bundle);
        getBehavior().setDraggable(false);
        getDragableLinearLayout().getDragView().setVisibility(8);
        int[] frequencies = this.frequencies;
        this.sectionSeekBars = new SectionSeekBar[frequencies.length];
        TextView textView = (TextView) findViewById(2131297855);
        this.titleView = textView;
        String title = this.title;
        // An empty or null title keeps the layout's own text, which is what the save button and
        // onApply then read.
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        }
        FrequencyViewV2 frequencyViewV2 = (FrequencyViewV2) findViewById(2131297900);
        this.frequencyView = frequencyViewV2;
        // Sizes the curve view for the band count before the loop writes its bandValues.
        frequencyViewV2.setFrequencyNum(frequencies.length);
        this.seekBarContainer = (LinearLayout) findViewById(2131296572);
        this.valueContainer = (LinearLayout) findViewById(2131296666);
        this.firstTipView = (TextView) findViewById(2131296664);
        this.secondTipView = (TextView) findViewById(2131296665);
        LinearLayout frequencyContainer = (LinearLayout) findViewById(2131296574);
        int minValue = this.minValue;
        int maxValue = this.maxValue;
        int range = maxValue - minValue;
        this.valueRange = range;
        // Missing gains start flat at 0 for every band, and onApply tells the listener at once so
        // it matches what the dialog shows.
        if (this.values == null) {
            this.values = new int[frequencies.length];
            EqualizerDialogListener listener = this.callback;
            if (listener != null) {
                listener.onApply(this.titleView.getText().toString(), this.values);
            }
        }
        // A short array is padded with zeros: 3 values for 5 bands become v0, v1, v2, 0, 0. A
        // longer array is kept, and its extra entries are never read.
        if (this.values.length < frequencies.length) {
            LogUtil2.warn("CustomEqAdjustDialogV2", "values error:" + Arrays.toString(this.values));
            this.values = Arrays.copyOf(this.values, frequencies.length);
        }
        for (int index = 0; index < frequencies.length; index++) {
            // seek bar state, accessibility and thumb animation set-up
            int[] thumbOffsets = new int[2];
            thumbOffsets[0] = 0;
            SectionSeekBar sectionSeekBar = new SectionSeekBar(getContext(), null, 2130969390);
            sectionSeekBar.style = 3;
            sectionSeekBar.isDragging = false;
            sectionSeekBar.touchedIndex = -1;
            sectionSeekBar.progress = -1.0f;
            AnimatorSet animatorSet = new AnimatorSet();
            sectionSeekBar.thumbAnimatorSet = animatorSet;
            sectionSeekBar.startedDrag = false;
            sectionSeekBar.movedDrag = false;
            sectionSeekBar.setForceDarkAllowed(false);
            thumbOffsets[1] = sectionSeekBar.thumbExpandOffset = sectionSeekBar.getResources().getDimensionPixelOffset(2131167071);
            sectionSeekBar.trackInset = sectionSeekBar.getResources().getDimensionPixelOffset(2131166315);
            sectionSeekBar.touchSlop = ViewConfiguration.get(sectionSeekBar.getContext()).getScaledTouchSlop();
            AccessibilityHelper accessibilityHelper = sectionSeekBar.new SeekBarAccessibilityHelper(sectionSeekBar);
            DressItem.setAccessibilityDelegate(sectionSeekBar, accessibilityHelper);
            sectionSeekBar.setImportantForAccessibility(1);
            accessibilityHelper.invalidateRoot();
            animatorSet.setInterpolator(Interpolators.cubicBezier(0.3f, 0.0f, 0.1f, 1.0f));
            // The thumb animator runs from 0 to the expanded offset read above, over 202 ms, eased
            // by the cubic curve set on the set.
            ValueAnimator thumbAnimator = ValueAnimator.ofInt(thumbOffsets);
            thumbAnimator.setDuration(202L);
            thumbAnimator.addUpdateListener(new ThumbAnimationListener(sectionSeekBar));
            animatorSet.play(thumbAnimator);
            sectionSeekBar.setIdentity(index);
            sectionSeekBar.setNumber(this.valueRange);
            int[] values = this.values;
            // Gain becomes a thumb index counted from maxValue: +6 gives 0, 0 gives 6 and -6 gives
            // 12.
            sectionSeekBar.setThumbIndex(maxValue - values[index]);
            this.frequencyView.bandValues[index] = values[index];
            sectionSeekBar.setOnSectionSeekBarChangeListener(this);
            // Zero width with weight 1 splits each row evenly, so seek bars, gain labels and
            // frequency labels line up by band.
            sectionSeekBar.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
            this.seekBarContainer.addView(sectionSeekBar);
            this.sectionSeekBars[index] = sectionSeekBar;
            Context context = this.activity;
            TextView valueView = (TextView) LayoutInflater.from(context).inflate(2131493188, (ViewGroup) null);
            valueView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            valueView.setText(String.valueOf(this.values[index]));
            this.valueContainer.addView(valueView);
            if (index == 0) {
                // Only the first gain label and, below, the last frequency label get a task queued
                // to run later on the UI thread.
                valueView.post(new DispatchRunnable(16, this, valueView));
            }
            TextView frequencyLabel = (TextView) LayoutInflater.from(context).inflate(2131493187, (ViewGroup) null);
            frequencyLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            int frequency = frequencies[index];
            // Frequencies under 1000 show as plain numbers. From 1000 up, the string resource gets
            // the whole thousands: 1500 passes 1, because integer division truncates.
            frequencyLabel.setText(frequency < 1000 ? String.valueOf(frequency) : context.getString(2131821869, String.valueOf(frequency / 1000)));
            frequencyContainer.addView(frequencyLabel);
            if (index == frequencies.length - 1) {
                frequencyLabel.post(new DelayedRefreshTask(19, this, frequencyLabel));
            }
        }
        // Click handling is attached last, after every band is built.
        findViewById(2131296662).setOnClickListener(this);
        findViewById(2131296663).setOnClickListener(this);
    }
}
