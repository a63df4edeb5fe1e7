package app.guide

import com.oplus.melody.common.data.BtEventData

/**
 * Card text and image holder. Every field starts null and can be set independently through its
 * setter.
 */
public class GuideCardInfo public constructor() : BtEventData() {
    private var mImage: String? = null

    private var mSecondSummary: String? = null

    private var mSummary: String? = null

    private var mTitle: String? = null

    public fun getImage(): String? {
        return mImage
    }

    public fun getSecondSummary(): String? {
        return mSecondSummary
    }

    public fun getSummary(): String? {
        return mSummary
    }

    public fun getTitle(): String? {
        return mTitle
    }

    public fun setImage(image: String?) {
        mImage = image
    }

    public fun setSecondSummary(secondSummary: String?) {
        mSecondSummary = secondSummary
    }

    public fun setSummary(summary: String?) {
        mSummary = summary
    }

    public fun setTitle(title: String?) {
        mTitle = title
    }
}
