package app.guide

/** The texts a summary page shows; a null text leaves the page's current text. */
class SummaryFragmentInfo(
    @JvmField val summary: CharSequence?,
    @JvmField val secondSummary: CharSequence?
)
