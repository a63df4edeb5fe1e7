/*
 * Supplier run by the fragment. Kind 0 returns its view model's config, and any other kind returns
 * a log message with the musicNames size.
 */
package app.featureinfo

import java.util.function.Supplier

class TutorialTaskSupplier(
    private val fragment: TutorialGuideFunctionsFragment,
    private val kind: Int,
) : Supplier<Any?> {
    override fun get(): Any? =
        when (kind) {
            0 -> fragment.mViewModel.config
            else -> "updatePreferences mFunctionList.size = " + fragment.mViewModel.musicNames?.size
        }
}
