package app.logging

import com.oplus.melody.ui.component.detail.DetailMainViewModel
import java.util.function.Supplier

/**
 * Lazy log text about the detail page's view model. Kind 11: the update reminder is skipped
 * because pages are stacked over the detail page; the count is read when the line is written.
 */
class ModelTask(private val kind: Int, private val viewModel: DetailMainViewModel) : Supplier<String> {
    override fun get(): String {
        return when (kind) {
            else -> "checkAppUpdate skipped, backStackCount = " + viewModel.getBackStackCount()
        }
    }
}
