/*
 * One object serves two unrelated interfaces, and each casts the untyped fragment differently.
 * buildSegments needs a SegmentSelector.Parameters, while onPreferenceChange needs a
 * HighAudioPreferenceFragment, so an instance works only for the role matching what it was given.
 * As a preference listener it makes the codec group's radios mutually exclusive and reports the
 * chosen radio to the view model.
 */
package lorvetro

import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import app.control.NoiseTypePreferenceLogSupplier
import androidx.media3.common.TrackGroup
import com.google.common.collect.ImmutableList
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.highaudio.HighAudioPreferenceFragment
import com.oplus.melody.ui.component.detail.highaudio.HighAudioViewModel
import com.oplus.melody.ui.widget.MelodyRadioPreference
import selection.SegmentSelector

class RadioChangeListener(val fragment: Any) : Preference.OnPreferenceChangeListener,
    SegmentSelector.Segment.Factory<SegmentSelector.SegmentInfo> {

    /**
     * Builds one SegmentInfo per track position, all sharing index, group and the same parameters.
     * supports must hold at least group.length entries, otherwise indexing throws.
     */
    override fun buildSegments(
        index: Int,
        group: TrackGroup,
        supports: IntArray
    ): ImmutableList<SegmentSelector.SegmentInfo> {
        val builder = ImmutableList.builder<SegmentSelector.SegmentInfo>()
        for (position in 0 until group.length) {
            val support = supports[position]
            // The cast happens inside the loop, so an empty group returns an empty list without
            // casting, while a non-empty group throws ClassCastException at position 0 if fragment
            // is not Parameters.
            val parameters = fragment as SegmentSelector.Parameters
            builder.add(SegmentSelector.SegmentInfo(index, group, position, parameters, support))
        }
        return builder.build()
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val booleanValue = newValue as Boolean
        val prefFragment = fragment as HighAudioPreferenceFragment
        val group: PreferenceGroup? = prefFragment.codecGroup
        // Returning false rejects the change, so tapping an already checked radio cannot uncheck
        // it; a missing group also rejects every change.
        if (!booleanValue || group == null) {
            return false
        } else {
            val size = group.preferenceCount
            // Every radio except the tapped one is unchecked here; the tapped one takes its
            // checked state from the framework once true is returned.
            for (i in 0 until size) {
                // every child of the codec group is a radio preference
                val radio = group.getPreference(i) as MelodyRadioPreference
                if (radio != preference) {
                    radio.setChecked(false)
                }
            }
            LogUtil2.debug("HighAudioPreferenceFragment",
                NoiseTypePreferenceLogSupplier(3, preference))
            // The radio's order is passed as the selection, so the order given to each radio is
            // exactly the value the view model receives. A null view model still leaves the radios
            // updated.
            val viewModel: HighAudioViewModel? = prefFragment.viewModel
            if (viewModel != null) {
                viewModel.selectCodec(preference.order)
            }
            return true
        }
    }

}
