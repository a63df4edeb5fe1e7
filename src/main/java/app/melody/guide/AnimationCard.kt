/*
 * Carries one guide card's title, summary and visual source: an animation description with its
 * root path, or a webp image path.
 */
package app.melody.guide

import app.settings.resource.AnimationInfo
import com.oplus.melody.common.data.BtEventData

class AnimationCard : BtEventData() {
    var animation: AnimationInfo? = null

    private var mAnimationRootPath: String? = null
    val animationRootPath: String?
        get() = mAnimationRootPath

    /**
     * Setters take non-null values only, so once set it stays non-null.
     */
    private var mWebpAnimation: String? = null
    val webpAnimation: String?
        get() = mWebpAnimation

    var summary: String? = null
    var title: String? = null

    fun setAnimationRootPath(animationRootPath: String) {
        mAnimationRootPath = animationRootPath
    }

    fun setWebpAnimation(path: String) {
        mWebpAnimation = path
    }
}
