/*
 * Runs a check on a CustomAdjustPreferenceFragment when an operation completes, and ignores both
 * the Boolean result and the Throwable, so success and failure are handled the same way. The kind
 * set at construction picks the check. One check sets the view model's selected index to 0 when
 * the preference's current value is not among its entries. The other lowers the view model's max
 * value when the current value is above the largest entry.
 */
package app.dress.create

import com.oplus.melody.ui.component.detail.dress.custom.CustomAdjustPreferenceFragment

class AdjustPreferenceCallback(
    private val fragment: CustomAdjustPreferenceFragment,
    private val kind: Int
) : (Boolean?, Throwable?) -> Unit {

    override fun invoke(bl: Boolean?, th: Throwable?) {
        when (kind) {
            // Kind 0 and every kind other than 1 run this same check.
            0 -> resetIndexIfValueMissing(fragment)
            1 -> clampToMaxValue(fragment)
            else -> resetIndexIfValueMissing(fragment)
        }
    }

    // Resets the selection when the current value is not one of the preference's entries.
    private fun resetIndexIfValueMissing(mFragment: CustomAdjustPreferenceFragment) {
        val cOUIMenuPreference = mFragment.preference
        val entryValues = cOUIMenuPreference?.entryValues
        // A missing preference or a missing entry list counts as a mismatch too, so the index also
        // falls back to 0 in those cases.
        if (cOUIMenuPreference == null || entryValues == null || !entryValues.contains(cOUIMenuPreference.value)) {
            mFragment.mViewModel.selectedIndexLiveData.update(0)
        }
    }

    // Limits the current value to the largest value offered by the preference.
    private fun clampToMaxValue(mFragment: CustomAdjustPreferenceFragment) {
        // When there is no value preference, an empty string is still passed to parser.
        val value = mFragment.valuePreference?.value ?: ""
        val parseValue = mFragment.parser(value)
        val entryValue = mFragment.valuePreference?.entryValues
        var maxValue: Long? = null
        // Example: if parser maps entries "10", "30" and "20" to 10, 30 and 20, the loop keeps 30
        // as maxValue. With no entries, maxValue stays null and nothing is updated.
        if (entryValue != null && entryValue.isNotEmpty()) {
            var p = mFragment.parser(entryValue[0].toString())
            for (i in 1 until entryValue.size) {
                val parseValue2 = mFragment.parser(entryValue[i].toString())
                if (p < parseValue2) {
                    p = parseValue2
                }
            }
            maxValue = p
        }
        // Only a value strictly above the maximum causes an update; a value equal to it is left
        // alone.
        if (maxValue != null && parseValue > maxValue) {
            mFragment.mViewModel.maxValueLiveData.update(maxValue)
        }
    }
}
