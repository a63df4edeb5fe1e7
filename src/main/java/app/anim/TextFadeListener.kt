package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

/**
 * Listens to a text fade animation. Kind 1 (the fade-in of a title change) puts the new text in
 * place as the fade-in starts, so the old text fades out and the new one fades in.
 */
class TextFadeListener(private val kind: Int, private val view: TextView, private val text: CharSequence?) :
    AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            1 -> view.text = text
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
