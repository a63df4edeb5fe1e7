package com.oplus.melody.ui.component.hearingenhance.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The voice wave of the hearing test: a row of vertical bars whose heights the animators of the
 * test pages set (in {@link #waveHeights}) before calling invalidate.
 */
public class VoiceWaveView extends View {
    /** The loudest volume the wave is scaled to. */
    public static final int MAX_VOLUME = 100;

    /** How many bars the wave has. */
    public static final int BAR_COUNT = 50;

    /** One bar and the levels its animation runs through. */
    public static final class Bar {
        public final SparseArray<Point> points = new SparseArray<>();
    }

    /** A level of a bar. */
    public static final class Point {
        public float level;

        public Point(float level) {
            this.level = level;
        }
    }

    /** One wave and the segments of its animation, played one after another. */
    public static final class Wave {
        public final SparseArray<Segment> segments = new SparseArray<>();
        /** The bar this wave moves. */
        public int index;
    }

    /** A segment of a wave animation: from and to are animated values. */
    public static final class Segment {
        public float from;
        public float to;
        public long startDelay;
        public long duration;

        public Segment(float from, float to, long startDelay, long duration) {
            this.from = from;
            this.to = to;
            this.startDelay = startDelay;
            this.duration = duration;
        }
    }

    /** Bar heights in pixels, by bar index. The animators write here under several names. */
    public final SparseArray<Integer> waveHeights = new SparseArray<>();
    public final SparseArray<Integer> waveBuffer = waveHeights;
    public final SparseArray<Integer> waveValues = waveHeights;

    public final Bar[] bars = new Bar[BAR_COUNT];
    public final Wave[] waves = new Wave[BAR_COUNT];

    /** The lowest a bar goes, in pixels. */
    public int minWaveHeight;
    /** The highest a bar goes at full volume, in pixels. */
    public int waveHeight;
    public float heightScale = 1f;
    public float amplitudeScale = 1f;
    public float volumeScale = 1f;
    public boolean isAnimating;

    public final Interpolator interpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    /** Marks the wave animating while an animation set runs. */
    public final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimating = false;
        }
    };

    /** The running animation set of each wave, by bar index. */
    public final SparseArray<AnimatorSet> animators = new SparseArray<>();
    /** Keeps the bars moving gently while no wave set runs. */
    public ValueAnimator idleAnimator;
    /** The animator that moves all bars at once, e.g. the fade when a test step pauses. */
    public ValueAnimator waveAnimator = ValueAnimator.ofFloat(0f, 1f);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        minWaveHeight = Math.round(4 * density);
        waveHeight = Math.round(48 * density);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF2AD181);
        for (int i = 0; i < BAR_COUNT; i++) {
            bars[i] = new Bar();
            waves[i] = new Wave();
            waves[i].index = i;
            waveHeights.put(i, minWaveHeight);
        }
    }

    /** The listening volume, 0 to {@link #MAX_VOLUME}, scales the bars. */
    public void setVolume(int volume) {
        volumeScale = Math.max(0, Math.min(volume, MAX_VOLUME)) / (float) MAX_VOLUME;
        invalidate();
    }

    /** The highest a bar goes at full volume, in pixels. */
    public void setMaxHeight(int height) {
        waveHeight = height;
        invalidate();
    }

    /** The lowest a bar goes, in pixels. */
    public void setMinHeight(int height) {
        minWaveHeight = height;
        invalidate();
    }

    /** Scales how far the bars move. */
    public void setAmplitude(float amplitude) {
        amplitudeScale = amplitude;
        heightScale = amplitude;
    }

    /**
     * Starts the idle wave: each bar swings between the lowest height and a share of the highest,
     * shifted by its place in the row.
     */
    public void startWaveAnimation() {
        stopWaveAnimation();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            int count = waveHeights.size();
            for (int i = 0; i < count; i++) {
                double phase = Math.sin(Math.PI * (value + i / (double) count));
                int height = (int) (minWaveHeight + Math.abs(phase) * (waveHeight - minWaveHeight) * 0.3f * heightScale * volumeScale);
                waveHeights.setValueAt(i, Math.max(minWaveHeight, height));
            }
            invalidate();
        });
        idleAnimator = animator;
        animator.start();
    }

    /** Starts the idle wave once a detection node has been switched. */
    public void startWave() {
        startWaveAnimation();
    }

    /** Stops every wave animation; the bars keep the heights they show. */
    public void stopWaveAnimation() {
        if (idleAnimator != null) {
            idleAnimator.cancel();
            idleAnimator.removeAllListeners();
            idleAnimator = null;
        }
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
        for (int i = 0; i < animators.size(); i++) {
            AnimatorSet set = animators.valueAt(i);
            if (set != null) {
                set.cancel();
                set.removeAllListeners();
            }
        }
        animators.clear();
        isAnimating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = waveHeights.size();
        if (count == 0) {
            return;
        }
        float slot = getWidth() / (float) count;
        float barWidth = slot / 2f;
        float centerY = getHeight() / 2f;
        float radius = barWidth / 2f;
        for (int i = 0; i < count; i++) {
            Integer value = waveHeights.valueAt(i);
            int height = Math.max(minWaveHeight, value == null ? minWaveHeight : value);
            float left = i * slot + (slot - barWidth) / 2f;
            canvas.drawRoundRect(left, centerY - height / 2f, left + barWidth, centerY + height / 2f, radius, radius, mPaint);
        }
    }
}
