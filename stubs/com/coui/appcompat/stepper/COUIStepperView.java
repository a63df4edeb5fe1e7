// Stand-in for COUI's COUIStepperView (vendor widget library, not served): a minus/plus stepper over an int value
// that moves by its unit.
package com.coui.appcompat.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUIStepperView extends LinearLayout {
    /** The stepper's current value. */
    public final Value a = new Value();
    /** The amount one step moves the value by. */
    public int unit = 1;

    public COUIStepperView(Context context) {
        super(context);
    }

    public COUIStepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The value a stepper shows. */
    public static class Value {
        public int a;

        public void a(int value) {
            setValue(value);
        }

        public int getValue() {
            return a;
        }

        public void setValue(int value) {
            a = value;
        }
    }
}
