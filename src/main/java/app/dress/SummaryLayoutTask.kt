/*
 * Adjusts PersonalDressFragment's views from their measured layout, with mode picking the step:
 * mode 0 sets the summary's expand controls, any other mode sizes the banner. Both steps read
 * laid-out values, so they only give sensible results after layout has run.
 */
package app.dress

import android.view.View
import android.view.ViewGroup
import com.oplus.melody.R

class SummaryLayoutTask(
    val owner: PersonalDressFragment,
    val mode: Int
) : java.lang.Runnable {
    override fun run() {

        when (mode) {
            0 -> {
                // 外观说明展开与折叠
                owner.apply {
                    if (activity == null) {
                        return
                    }

                    // Counts the ellipsized characters on the last line; above zero means the
                    // summary text is cut short.
                    val summaryEllipsisCount = mSummaryTv.layout.getEllipsisCount(mSummaryTv.lineCount - 1)
                    // Shown when the text is cut short or runs past two lines.
                    mExpandContainer.visibility = if (summaryEllipsisCount > 0 || mSummaryTv.lineCount > 2) {
                        View.VISIBLE
                    } else {
                        View.GONE

                    }
                    mExpandIndicator.setExpanded(summaryEllipsisCount <= 0)
                    mExpandTv.text = getString(
                        if (summaryEllipsisCount > 0) {
                            R.string.melody_ui_dress_detail_expanded
                        } else {
                            R.string.melody_ui_dress_detail_collapsed
                        }
                    )

                }
            }
            else ->{
                // Banner height follows its width and the banner ratio
                owner.apply {

                    val layoutParams = mBannerIv.layoutParams as ViewGroup.MarginLayoutParams

                    // Height is width divided by the ratio: a width of 1080 with a ratio of 2.0
                    // gives 540, and toInt drops any fraction.
                    layoutParams.height = (mBannerIv.width / bannerRatio).toInt()
                    bannerHeight = layoutParams.height

                    // Reassigning the params makes the view apply the new height.
                    mBannerIv.layoutParams = layoutParams
                }

            }

        }


    }
}
