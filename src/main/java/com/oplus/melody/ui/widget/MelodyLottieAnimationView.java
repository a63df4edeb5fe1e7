package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The app's Lottie animation view, used by layouts and by code that plays raw Lottie resources.
 */
public class MelodyLottieAnimationView extends LottieAnimationView {

    public MelodyLottieAnimationView(Context context) {
        super(context);
    }

    public MelodyLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
