package ordering

import com.oplus.melody.btsdk.api.data.MultiConnectInformationElement

/**
 * Orders the devices an earphone reports as linked: this phone first, then the device that plays
 * audio, then the others in the order the earphone sent them.
 */
class OrderComparator(val kind: Int) : Comparator<Any?> {

    override fun compare(first: Any?, second: Any?): Int {
        return rank(first as MultiConnectInformationElement) - rank(second as MultiConnectInformationElement)
    }

    private fun rank(element: MultiConnectInformationElement): Int {
        return if (element.isCurrentDevice) 0 else if (element.isMainAudioDevice) 1 else 2
    }
}
