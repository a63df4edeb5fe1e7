package app.honor

/**
 * What the honor wall page shows: the resolved texts, the absolute paths of its images (null when
 * the file is missing) and whether the background is dark.
 */
data class HonorWallInfo(
    val banner: String?,
    val bannerSummary: String?,
    val productName: String?,
    val productImage: String?,
    val contributorsDivider: String?,
    val background: String?,
    val darkBg: Boolean,
    val contributors: String?
)
