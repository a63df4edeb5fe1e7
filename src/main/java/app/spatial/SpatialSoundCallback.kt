package app.spatial

/**
 * The spatial sound row's listener for the spatial sound status its earphone reports.
 */
fun interface SpatialSoundCallback {
    fun onValueChanged(value: Any?)
}
