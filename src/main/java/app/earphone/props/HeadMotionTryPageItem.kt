package app.earphone.props

import androidx.annotation.StringRes

/**
 * 头动尝试结果分页项
 *
 * @property titleRes 标题资源id。
 * @property summaryRes 摘要文本资源id。
 */
data class HeadMotionTryPageItem(
    @StringRes val titleRes: Int,
    @StringRes val summaryRes: Int
)
