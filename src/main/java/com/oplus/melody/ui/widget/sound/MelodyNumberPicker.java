package com.oplus.melody.ui.widget.sound;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A number picker with its unit label and a bottom view, plus a text display (a background behind a
 * stand-in number) that animations bring in over the picker while it is switched.
 */
public class MelodyNumberPicker extends RelativeLayout {
    public final NumberPicker numberPicker;
    public final TextView unit;
    public final View bottomView;
    public final RelativeLayout textDisplayRoot;
    public final View textDisplayBackground;
    public final TextView fakeNumber;
    /** How far the text display travels when it comes in over the picker, in pixels. */
    public int offset;
    /** The running show/hide motion of the text display, if any. */
    public AnimatorSet animatorSet;
    /** While set, time-left updates leave the shown number alone (the user is picking). */
    private boolean stopRec;

    /** A picked value: its place in the picker and the text shown for it. */
    public static final class PickedValue {
        public final int value;
        private final String display;

        public PickedValue(int value, String display) {
            this.value = value;
            this.display = display;
        }

        public String toDisplayValue() {
            return display;
        }
    }

    public MelodyNumberPicker(Context context) {
        this(context, null);
    }

    public MelodyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberPicker = new NumberPicker(context);
        numberPicker.setId(View.generateViewId());
        LayoutParams pickerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(numberPicker, pickerParams);

        unit = new TextView(context);
        LayoutParams unitParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        unitParams.addRule(RelativeLayout.END_OF, numberPicker.getId());
        unitParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(unit, unitParams);

        bottomView = new View(context);
        LayoutParams bottomParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.BELOW, numberPicker.getId());
        addView(bottomView, bottomParams);

        textDisplayRoot = new RelativeLayout(context);
        textDisplayBackground = new View(context);
        textDisplayRoot.addView(textDisplayBackground, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fakeNumber = new TextView(context);
        fakeNumber.setGravity(Gravity.CENTER);
        LayoutParams numberParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textDisplayRoot.addView(fakeNumber, numberParams);
        textDisplayRoot.setVisibility(View.INVISIBLE);
        LayoutParams displayParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        displayParams.addRule(RelativeLayout.ALIGN_TOP, numberPicker.getId());
        addView(textDisplayRoot, displayParams);
    }

    /** Closes the picker: it leaves the screen. */
    public void dismissPopup() {
        setVisibility(View.GONE);
    }

    /** The value the picker stands on. */
    public PickedValue getNumber() {
        int value = numberPicker.getValue();
        return new PickedValue(value, displayOf(value));
    }

    /** Moves the picker to the value shown as [display] and shows that text. */
    public void selectValue(String display, boolean animate) {
        fakeNumber.setText(display);
        String[] shown = numberPicker.getDisplayedValues();
        for (int v = numberPicker.getMinValue(); v <= numberPicker.getMaxValue(); v++) {
            if (shown != null ? (v - numberPicker.getMinValue() < shown.length && shown[v - numberPicker.getMinValue()].equals(display))
                    : String.valueOf(v).equals(display)) {
                numberPicker.setValue(v);
                return;
            }
        }
    }

    public void setStopRec(boolean stopRec) {
        this.stopRec = stopRec;
    }

    /** Shows the time left of a running timer, in minutes rounded up, unless the user is picking. */
    public void setValue(long remainingMillis, boolean animate) {
        if (stopRec) {
            return;
        }
        long minutes = (remainingMillis + 59999L) / 60000L;
        fakeNumber.setText(String.valueOf(minutes));
    }

    private String displayOf(int value) {
        String[] shown = numberPicker.getDisplayedValues();
        int index = value - numberPicker.getMinValue();
        return shown != null && index >= 0 && index < shown.length ? shown[index] : String.valueOf(value);
    }
}
