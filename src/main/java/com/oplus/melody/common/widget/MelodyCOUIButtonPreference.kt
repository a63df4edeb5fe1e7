/*
 * Wraps a preference's button so that it can be faded in and out. onBindViewHolder captures the
 * button and applies `visible` to it directly. animateVisibility records the wanted state. Once a
 * button exists, it runs a 100 ms linear alpha animation, showing the view when a fade-in starts
 * and setting it GONE when a fade-out ends. Calls made before the first bind only update
 * `visible`, which the next bind applies without animation.
 */
package com.oplus.melody.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.preference.PreferenceViewHolder
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.preference.COUIButtonPreference
import com.oplus.melody.R

@SuppressLint("RestrictedApi")
open class MelodyCOUIButtonPreference : COUIButtonPreference {
    private var animator: ValueAnimator? = null
    /**
     * Last requested visibility, which every bind restores without animating.
     */
    private var visible = false
    /**
     * Alpha that a fade-in ends at; it stays 1 here.
     */
    private var targetAlpha = 1f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    var button: COUIButton? = null
        private set
    var listener: ButtonListener? = null

    fun animateVisibility(visible: Boolean) {
        this.visible = visible
        button?.let { button ->
            animator?.let {
                // Pausing, rather than ending, the old animator keeps its end listener from
                // running, so an earlier fade-out cannot set GONE after a newer fade-in has
                // started.
                if (it.isRunning || it.isStarted) {
                    it.pause()
                }
            }
            // A hidden button starts from 0 instead of its leftover alpha. For example, hiding a
            // visible button at alpha 1 animates from 1 to 0, while showing a GONE one animates
            // from 0 to 1.
            animator = ValueAnimator.ofFloat(
                if (button.visibility == View.VISIBLE) button.alpha else 0f,
                if (visible) targetAlpha else 0f
            ).setDuration(100).apply {
                interpolator = LinearInterpolator()
                addUpdateListener { button.alpha = it.animatedValue as Float }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        if (visible) {
                            button.visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (!visible) {
                            button.visibility = View.GONE
                        }
                    }
                })
                start()
            }
        }
    }

    final override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Each bind replaces the reference, so animateVisibility acts on the most recently bound
        // view.
        button = holder.findViewById(R.id.btn) as COUIButton
        if (visible) {
            button?.visibility = View.VISIBLE
        } else {
            button?.visibility = View.GONE
        }
        // Forward button clicks to the listener
        f = View.OnClickListener {
            listener?.onBound(this)
        }
    }

    fun interface ButtonListener {
        fun onBound(preference: MelodyCOUIButtonPreference)
    }
}
