/*
 * Shows a bottom sheet with one vertical section seek bar per frequency band, so the user can set
 * a gain from -6 to +6 for each band. Thumb index and gain are mirrored: gain = 6 - thumbIndex, so
 * the top thumb position is +6. Each move rebuilds every band's gain and reports them with the
 * title text through onApply, and opening the sheet reports the starting gains the same way. The
 * save button passes the title text to onSaveName before dismissing.
 */
package app.equalizer2;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.customview.widget.ExploreByTouchHelper;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.core.view.ViewCompat;

import com.coui.appcompat.panel.COUIBottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.oplus.melody.ui.component.detail.equalizer.FrequencyView;

/**
 * Acts as its own click listener for the two buttons and its own section listener for every bar it
 * creates.
 */
public final class FrequencyEqualizerDialog extends COUIBottomSheetDialog implements View.OnClickListener, SectionSeekBar.SectionSeekBarListener {
    public final FragmentActivity activity;
    public final String title;
    public final View contentView;
    public final int maxValue;
    public final int minValue;
    /**
     * Band frequencies in Hz, one seek bar and label per entry; its length fixes the number of
     * bands.
     */
    public final int[] values;
    /**
     * Initial gains per band, or null to start every band at 0.
     */
    public final int[] thumbIndexes;
    public final EqualizerDialogListener listener;
    public SectionSeekBar[] seekBars;
    public FrequencyView frequencyView;
    public TextView titleText;
    public LinearLayout sectionsLayout;
    public int mode;
    public int range;

    public FrequencyEqualizerDialog(FragmentActivity activity, String title, int[] values, int[] thumbIndexes, EqualizerDialogListener listener) {
        super(activity, 2131886697);
        this.activity = activity;
        this.title = title;
        this.contentView = LayoutInflater.from(activity).inflate(2131493193, null);
        // Fixed gain limits; with them range is 12, giving 13 thumb positions from 0 to 12.
        this.maxValue = 6;
        this.minValue = -6;
        this.values = values;
        this.thumbIndexes = thumbIndexes;
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // This button dismisses without calling the listener.
        if (view.getId() == 2131296662) {
            dismiss();
        } else if (view.getId() == 2131296663) {
            if (this.listener != null) {
                // The title text, which onCreate filled from title, is passed on as the name to
                // save.
                this.listener.onSaveName(this.titleText.getText().toString());
            }
            dismiss();
        }
    }

    @Override
    public final void onSectionChanged(int index, int thumbIndex) {
        int[] gains = new int[this.seekBars.length];
        for (int i = 0; i < this.seekBars.length; i++) {
            gains[i] = this.maxValue - this.seekBars[i].getThumbIndex();
        }
        if (this.listener != null) {
            this.listener.onApply(this.titleText.getText().toString(), gains);
        }
        // The frequency view is given the raw thumb index of the moved band, not the gain.
        this.frequencyView.setValue(index, thumbIndex);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setContentView(this.contentView);
        super.onCreate(savedInstanceState);
        BottomSheetBehavior<FrameLayout> behavior = getBehavior();
        // Dragging is turned off and the drag handle hidden (visibility 8 is GONE), so the sheet
        // does not close when a seek bar is dragged downwards.
        behavior.setDraggable(false);
        getDragableLinearLayout().getDragView().setVisibility(8);
        // onCreate must run before any section callback, because seekBars and titleText are only
        // assigned here.
        this.seekBars = new SectionSeekBar[this.values.length];
        this.titleText = (TextView) findViewById(2131297855);
        if (!TextUtils.isEmpty(this.title)) {
            this.titleText.setText(this.title);
        }
        this.frequencyView = (FrequencyView) findViewById(2131297900);
        this.frequencyView.setFrequencyNum(this.values.length);
        ((TextView) findViewById(2131297833)).setText(this.activity.getString(2131821870, String.valueOf(this.maxValue)));
        ((TextView) findViewById(2131297834)).setText(this.activity.getString(2131821866, String.valueOf((this.maxValue + this.minValue) / 2)));
        ((TextView) findViewById(2131297835)).setText(this.activity.getString(2131821866, String.valueOf(this.minValue)));
        this.sectionsLayout = (LinearLayout) findViewById(2131296572);
        final LinearLayout frequencyLayout = (LinearLayout) findViewById(2131296574);
        final LinearLayout headphoneLayout = (LinearLayout) findViewById(2131296573);
        this.range = this.maxValue - this.minValue;
        for (int i = 0; i < this.values.length; i++) {
            // Initial seek bar state, accessibility and thumb shadow animation
            SectionSeekBar sectionSeekBar = new SectionSeekBar(getContext(), null, 2130969390);
            // Fresh bars start with no active pointer, no touch position and no drag in progress.
            sectionSeekBar.dragState = 3;
            sectionSeekBar.isDragging = false;
            sectionSeekBar.activePointerId = -1;
            sectionSeekBar.touchX = -1.0f;
            AnimatorSet shadowAnimator = new AnimatorSet();
            sectionSeekBar.shadowAnimator = shadowAnimator;
            sectionSeekBar.trackingStarted = false;
            sectionSeekBar.thumbMoved = false;
            sectionSeekBar.setForceDarkAllowed(false);
            sectionSeekBar.maxThumbShadowRadius = sectionSeekBar.getResources().getDimensionPixelOffset(2131167071);
            sectionSeekBar.barPadding = sectionSeekBar.getResources().getDimensionPixelOffset(2131166315);
            sectionSeekBar.touchSlop = ViewConfiguration.get(sectionSeekBar.getContext()).getScaledTouchSlop();
            ExploreByTouchHelper accessibilityHelper = sectionSeekBar.new AccessibilityHelper(sectionSeekBar);
            ViewCompat.setAccessibilityDelegate(sectionSeekBar, accessibilityHelper);
            sectionSeekBar.setImportantForAccessibility(1);
            accessibilityHelper.invalidateRoot();
            shadowAnimator.setInterpolator(PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f));
            // The thumb shadow grows from 0 to the maximum radius over 202 ms with an ease-out
            // curve.
            ValueAnimator shadowRadiusAnimator = ValueAnimator.ofInt(0, sectionSeekBar.maxThumbShadowRadius);
            shadowRadiusAnimator.setDuration(202L);
            shadowRadiusAnimator.addUpdateListener(new ThumbAnimatorListener(sectionSeekBar));
            shadowAnimator.play(shadowRadiusAnimator);
            sectionSeekBar.setIdentity(i);
            // Each bar gets range steps, so its thumb index runs from 0 to 12.
            sectionSeekBar.setNumber(this.range);
            // Without initial gains every thumb sits at 6, the 0 gain; with gains, a band at +2
            // gets thumb 6 - 2 = 4 and the frequency view stores the gain 2 itself.
            if (this.thumbIndexes == null) {
                sectionSeekBar.setThumbIndex(this.range / 2);
            } else if (i < this.thumbIndexes.length) {
                sectionSeekBar.setThumbIndex(this.maxValue - this.thumbIndexes[i]);
                this.frequencyView.values[i] = this.thumbIndexes[i];
            }
            sectionSeekBar.setOnSectionSeekBarChangeListener(this);
            // Zero width with weight 1 gives every bar, and every label below, an equal share of
            // the row.
            sectionSeekBar.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
            this.sectionsLayout.addView(sectionSeekBar);
            this.seekBars[i] = sectionSeekBar;
            TextView frequencyTitle = (TextView) LayoutInflater.from(this.activity).inflate(2131493187, null);
            frequencyTitle.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            int frequency = this.values[i];
            // Frequencies under 1000 are shown as plain numbers; higher ones are divided by 1000
            // with integer division, so 2000 and 2500 both show as 2 in the kHz format string.
            frequencyTitle.setText(frequency < 1000 ? String.valueOf(frequency) : this.activity.getString(2131821869, String.valueOf(frequency / 1000)));
            frequencyLayout.addView(frequencyTitle);
            TextView headphoneTitle = (TextView) LayoutInflater.from(this.activity).inflate(2131493186, null);
            headphoneTitle.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            // Only the first and last bands get an end label; the inflated views between them stay
            // empty to keep the columns aligned.
            if (i == 0) {
                headphoneTitle.setText(getContext().getString(2131822288));
            } else if (i == this.values.length - 1) {
                headphoneTitle.setText(getContext().getString(2131822282));
            }
            headphoneLayout.addView(headphoneTitle);
        }
        findViewById(2131296662).setOnClickListener(this);
        findViewById(2131296663).setOnClickListener(this);
        // Reporting the starting gains at once lets the listener apply the shown curve as soon as
        // the sheet opens, before any move.
        int[] gains = new int[this.seekBars.length];
        for (int j = 0; j < this.seekBars.length; j++) {
            gains[j] = this.maxValue - this.seekBars[j].getThumbIndex();
        }
        if (this.listener != null) {
            this.listener.onApply(this.titleText.getText().toString(), gains);
        }
    }
}
