package com.oplus.melody.app.discovery

import kotlin.jvm.internal.Ref.IntRef
import melody.mapper.EarphoneDtoMapper
import kotlin.jvm.internal.s_2
import java.util.function.Supplier

// kind 0 builds the attire zip config log line, any other kind the dialog size log line
public class DiscoveryLogSupplier2(val kind: Int, val source: Any, val extra: Any?) :
    Supplier<Any?> {


    /**
     * Fields are read only when get() runs, so the line shows their values at that moment.
     */
    override public fun get(): Any? {
        when (kind) {
            0 -> {
                var viewModel: DiscoveryDialogViewModel = source as DiscoveryDialogViewModel
                var disablePersonalDress = viewModel.mDisablePersonalDress
                var from = viewModel.mFrom
                // A null or non-String extra makes this cast throw instead of logging.
                var attireId: String = extra as String
                return "getAttireZipConfig mDisablePersonalDress=" + disablePersonalDress + " attireId:" + attireId + " from=" + from
            }
            else -> {
                // Every kind but 0 lands here, so source must be an IntRef and extra a DialogSize, or
                // the cast throws.
                var widthRef: IntRef = source as IntRef
                var dialogSize: DialogSize = extra as DialogSize
                var dialogHeight = dialogSize.dialogHeight
                var currentWidth = widthRef.element
                return EarphoneDtoMapper.concatWithNumbers(
                    "new dialogWidth:",
                    currentWidth,
                    dialogHeight,
                    " dialogHeight:"
                )
            }
        }
    }
}
