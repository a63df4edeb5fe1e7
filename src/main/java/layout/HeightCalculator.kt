package layout

/**
 * The height left on screen once [reservedHeight] is taken; DispatchRunnable(10) fills
 * [availableHeight].
 */
class HeightCalculator(@JvmField var reservedHeight: Int) {
    @JvmField
    var availableHeight: Int = 0
}
