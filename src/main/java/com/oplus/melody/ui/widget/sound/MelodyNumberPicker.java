package com.oplus.melody.ui.widget.sound;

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
}
