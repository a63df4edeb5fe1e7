package app.guide

import com.oplus.melody.common.data.BtEventData

/**
 * Card text and image holder. Every field starts null and can be set independently through its
 * property.
 */
public class GuideCardInfo public constructor() : BtEventData() {
    private var mImage: String? = null

    private var mSecondSummary: String? = null

    private var mSummary: String? = null

    private var mTitle: String? = null

    public var image: String?
        get() = mImage
        set(value) {
            mImage = value
        }

    public var secondSummary: String?
        get() = mSecondSummary
        set(value) {
            mSecondSummary = value
        }

    public var summary: String?
        get() = mSummary
        set(value) {
            mSummary = value
        }

    public var title: String?
        get() = mTitle
        set(value) {
            mTitle = value
        }
}
