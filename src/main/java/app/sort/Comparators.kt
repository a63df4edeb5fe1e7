package app.sort

import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO

/**
 * Orders list entries; kind 3 orders linked devices: this phone first, then the device that plays
 * audio, the rest in their given order.
 */
class Comparators(val kind: Int) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        val a = first as MultiConnectStateDTO.Element
        val b = second as MultiConnectStateDTO.Element
        if (a.isCurrentDevice != b.isCurrentDevice) {
            return if (a.isCurrentDevice) -1 else 1
        }
        if (a.isMainAudioDevice != b.isMainAudioDevice) {
            return if (a.isMainAudioDevice) -1 else 1
        }
        return 0
    }
}
