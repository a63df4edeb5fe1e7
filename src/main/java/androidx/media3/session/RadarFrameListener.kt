package androidx.media3.session

import com.github.mikephil.charting.data.RadarEntry

/**
 * Told each frame of the hearing chart's scale-in animation, with the entries scaled for that
 * frame.
 */
fun interface RadarFrameListener {
    fun onFrame(entries: ArrayList<RadarEntry>)
}
