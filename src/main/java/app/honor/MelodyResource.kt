package app.honor

import app.settings.resource.MelodyFeatureBase

/**
 * The honor wall resource package config. The texts are string references into the package's
 * strings table; the image fields are paths relative to rootPath. A missing darkBg counts as false.
 */
class MelodyResource : MelodyFeatureBase() {
    var title: String? = null

    var banner: String? = null

    var bannerSummary: String? = null

    var productName: String? = null

    var productImage: String? = null

    var contributorsDivider: String? = null

    var background: String? = null

    var darkBg: Boolean? = null

    var contributors: String? = null
}
