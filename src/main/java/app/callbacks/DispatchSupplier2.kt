/*
 * Produces a value on demand, picked by an integer selector from one int and one payload object.
 * Most branches build log-message strings, but others run a luminance check on a bitmap, delete a
 * carousel dress record and report the outcome, or pick an id for a hearing-enhancement entity.
 * Both constructors fill the same three immutable fields and differ only in parameter order. No
 * work happens until get() is called, so no string is built and no database is touched until then.
 */
package app.callbacks

import android.graphics.Bitmap
import android.os.Message
import app.ui.handler.PlayToneStateMachine
import app.oneshot.WakeupResult
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.SecureRandomHolder
import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.IntArgSupplier
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO
import com.oplus.melody.ui.component.detail.highaudio.HighAudioViewModel
import com.oplus.melody.ui.widget.MelodySingleChoiceRadioView
import carousel.CarouselDressRepositoryImpl
import app.hearing3.EnhanceDataUtils
import app.imaging.LuminanceUtils
import app.mode.ModeItem
import app.callbacks3.AnchorTooltip
import app.strings.StringConcat
import app.firmware.upgrade.CommandLogSupplier
import textutil.StringBuilders
import app.firmware.FirmwareValueHolder
import java.util.function.Supplier

// The selector chooses which value get() produces from intValue and payload.
class DispatchSupplier2 : Supplier<Any?> {
    /**
     * Selectors 3, 4 and 10 have no branch of their own, so they fall to the else branch, which
     * reads intValue as a codec index.
     */
    @JvmField val selector: Int
    @JvmField val intValue: Int
    @JvmField val payload: Any?

    constructor(intValue: Int, payload: Any?, selector: Int) {
        this.selector = selector
        this.intValue = intValue
        this.payload = payload
    }

    /**
     * The parameter order differs from the first constructor, which gives the two overloads
     * distinct signatures; a caller may pass payload first or second.
     */
    constructor(payload: Any?, intValue: Int, selector: Int) {
        this.selector = selector
        this.payload = payload
        this.intValue = intValue
    }

    /**
     * Each branch casts payload to its own type, so a payload of the wrong type throws
     * ClassCastException. Any selector not listed takes the else branch.
     */
    override fun get(): Any? {
        return when (selector) {
            // payload is read as a nullable Int here, so a null transferId prints as the text
            // null.
            0 -> "setSwitchFeature featureId:${intValue} transferId:${payload as Int?}"
            1 -> "onScrollChange started, nextY = ${intValue}, currentY: ${(payload as AnchorTooltip).anchorY}"
            2 -> "handleMessage onChanged modeName=${(payload as ModeItem).name},value${intValue}"
            5 -> {
                val bitmap = payload as Bitmap
                try {
                    LuminanceUtils.isTopRegionDark(intValue, bitmap)
                } catch (e: Exception) {
                    // A failing luminance check is logged and turns the result into null instead
                    // of reaching the caller.
                    LogUtils.error("SoundPlayingFragment", "calculateTopRegionLuminance failed", e)
                    null
                }
            }
            6 -> {
                val task = payload as FirmwareValueHolder
                // The builder already holds "setUpgradeType ", then intValue, then " address="
                // when appendAndBuild receives it together with task.address.
                StringBuilders.appendAndBuild(task.address, StringBuilder("setUpgradeType ").append(intValue).append(" address="))
            }
            7 -> DiagnosisUpgradeFragment.describeUpgradeState(intValue, payload as FirmwareUpgradeStateDTO)
            8 -> {
                val repository = payload as CarouselDressRepositoryImpl
                // intValue is the dress id here, and a null dao yields a null entity, which takes
                // the not-found path.
                val entity = repository.dao?.getDressById(intValue)
                if (entity != null) {
                    // If dao is null at this read, the deleted count is taken as 0 and the result
                    // is false.
                    val jj = repository.dao?.delete(entity) ?: 0
                    LogUtils.debug("CarouselDressRepositoryServerImpl", CommandLogSupplier(intValue, jj, 6))
                    // This returns true only when at least one row was deleted.
                    jj > 0
                } else {
                    LogUtils.debug("CarouselDressRepositoryServerImpl", IntArgSupplier(intValue, 8))
                    // A record that does not exist also reports true, so the caller sees success
                    // when the id is already gone.
                    true
                }
            }
            9 -> "onLongClick, type: ${(payload as MelodySingleChoiceRadioView).title}, pos: ${intValue}"
            // After the first cast, payload is smart-cast to Message, so arg1 and arg2 are read
            // without another cast.
            11 -> "complete ${intValue} START ${(payload as Message).what} id=${payload.arg1}_${payload.arg2}"
            // The listener count is read when get() runs, not when the supplier is built.
            12 -> "onConnectionStateChange state = ${intValue}, listeners num = ${(payload as PlayToneStateMachine).stateListeners.size}"
            13 -> {
                (payload as HearingEnhancementEntity?)?.let {
                    try {
                        // A positive matching restore id is returned at once, while zero, a
                        // negative value or an exception falls through to the random choice below.
                        val iVar = EnhanceDataUtils.findMatchingRestoreId(it)
                        if (iVar > 0) {
                            return iVar
                        }
                    } catch (e: Exception) {
                        LogUtils.error("EnhanceDataUtils", "generateRandomDescribe, enhanceType = $intValue", e)
                    }
                }
                // Falls back to a random describe of the enhance type.
                when (intValue) {
                    // Here intValue is read as the enhance type. Types 0 and 1 have their own
                    // lists, and every other value uses groupThreeIds.
                    0 -> {
                        val list = EnhanceDataUtils.groupOneIds
                        // nextInt(size) gives an index from 0 to size - 1, so with 4 ids each of
                        // list[0] to list[3] is equally likely.
                        list[if (list.isNotEmpty()) SecureRandomHolder.RANDOM.nextInt(list.size) else 0]
                    }
                    1 -> {
                        val list = EnhanceDataUtils.groupTwoIds
                        list[if (list.isNotEmpty()) SecureRandomHolder.RANDOM.nextInt(list.size) else 0]
                    }
                    else -> {
                        val list = EnhanceDataUtils.groupThreeIds
                        list[if (list.isNotEmpty()) SecureRandomHolder.RANDOM.nextInt(list.size) else 0]
                    }
                }
            }
            14 -> "wakeupResult captureSession:$intValue, resultCode:${(payload as WakeupResult).code}"
            // The IntRef is read when get() runs, so the logged delay shows any change made after
            // this supplier was built.
            15 -> "updateFadeVolumeRunnable delay=${(payload as kotlin.jvm.internal.Ref.IntRef).element} duration=${intValue}"
            else -> {
                // intValue must be a valid index into codecs; for example, 2 passes "setCodecType:
                // ", codecs[2].name, 2 and a space to concatStrings.
                StringConcat.concatStrings("setCodecType: ", (payload as HighAudioViewModel).codecs[intValue].name, intValue, " ")
            }
        }
    }
}
