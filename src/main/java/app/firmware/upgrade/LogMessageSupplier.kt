/*
 * Builds log text lazily, assembling the string only inside get. The two constructors choose the
 * message through kind: the all-String form gives the firmware-version line, and the
 * BooleanRef/ObjectRef form gives the head-tracker line.
 */
package app.firmware.upgrade

import app.async.FeatureOptions
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import java.util.function.Supplier
import kotlin.jvm.internal.Ref

// kind 0 describes a found firmware version, kind 1 the head tracker support check
class LogMessageSupplier private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val oldVersion: String?,
    private val softwareVersion: Any?,
    private val subAddress: Any?
) : Supplier<Any?> {
    constructor(oldVersion: String?, softwareVersion: String?, subAddress: String?, flag: Boolean) :
        this(0, flag, oldVersion, softwareVersion, subAddress)

    constructor(flag: Boolean, softwareVersion: Ref.BooleanRef, oldVersion: String?, subAddress: Ref.ObjectRef<*>) :
        this(1, flag, oldVersion, softwareVersion, subAddress)

    override fun get(): Any? {
        when (kind) {
            0 -> {
                // The labels shift here: softwareVersion prints as newVersion, and subAddress
                // prints as softwareVersion.
                return "onFirmwareVersionFound: oldVersion=" + oldVersion + ", newVersion=" + softwareVersion as String? + ", softwareVersion=" + subAddress as String? + ", showTips=" + flag
            }
            else -> {
                // The refs, feature flag and OS version are read when get runs, not at
                // construction, so any change made before logging shows up.
                val subEarSupport = (softwareVersion as Ref.BooleanRef).element
                val spatialHogpSupport = FeatureOptions.spatialHogpSupport
                val osVersion = DeviceUtils.getOsVersion()
                // isLeAudioOpen is always printed as true, and both addresses are masked before
                // printing.
                return "isSupportHeadTracker, isLeAudioOpen: true, isMainEarSupportHOGP: " + flag + ", isSubEarSupportHOGP: " + subEarSupport + ", isSpatialHogpSupport: " + spatialHogpSupport + ", osVersion: " + osVersion + ", addr: " + LogUtil2.maskAddress(oldVersion) + ", subAddr: " + LogUtil2.maskAddress((subAddress as Ref.ObjectRef<String>).element)
            }
        }
    }
}
