package guide

import app.settings.resource.MelodyFeatureBase

/** The guide resource of a product: its pages, read from the resource's config. */
class GuideConfig : MelodyFeatureBase() {
    var pages: List<PageData> = emptyList()
}
