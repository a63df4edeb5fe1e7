package com.oplus.melody.diagnosis.manual.volumecheck

import kotlin.jvm.internal.Ref

/**
 * Log text for the volume check's view set-up: the volume the check starts at and the index of
 * the volume step it picked.
 */
object DiagnosisVolumeInitViewCallback {
    @JvmStatic
    fun buildMessage(volume: Int, fragment: DiagnosisVolumeFragment, stepIndex: Ref.IntRef): String {
        return "initView, volume: " + volume + ", curVolume: " + fragment.curVolume + ", step: " + stepIndex.element
    }
}
