package app.listlog

import java.util.function.Supplier

/**
 * Log text for one group of the personal dress list: its index, the group and one "themeId
 * isCurrentTopic isCurrentTone" line per theme, built only when the line is logged.
 */
class ThemeGroupLogSupplier(
    private val index: Int,
    private val group: Any?,
    private val themes: List<String>
) : Supplier<String> {
    override fun get(): String = "group[$index] = $group, themes = $themes"
}
