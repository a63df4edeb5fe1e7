package app.bluetooth.leaudio

import app.async.TimeoutFuture
import com.oplus.melody.app.discovery.DiscoveryTalbeRix
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeInitViewCallback
import com.oplus.melody.model.net.data.ZenModeInfoDO
import app.equalizer2.CustomEqFragment
import equalizer.RecommendEqData
import app.device2.BtLog
import resource.ControlSource
import app.bluetooth6.BtServiceHelper
import zenmode.scene.ZenModeItem2
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.function.Supplier

/**
 * The kind value picks which branch get() runs, and the other three fields are read with casts for
 * that branch. Mismatched arguments fail with ClassCastException only when get() is called.
 */
class DispatchSupplier : Supplier<Any?> {
    @JvmField
    val kind: Int

    @JvmField
    val source: Any?

    @JvmField
    val number: Int

    @JvmField
    val extra: Any?

    constructor(number: Int, kind: Int, extra: Any?, source: String?) {
        // The constructors differ only in parameter order. Each one stores the same four fields.
        this.kind = kind
        this.source = source
        this.number = number
        this.extra = extra
    }

    /**
     * Any kind outside 0..9 falls to the last branch, which expects a CustomEqFragment source and
     * RecommendEqData extra.
     */
    override fun get(): Any? = when (kind) {
        0 -> {
            // The device address is masked before it goes into the log text.
            val cacheDevice = source as CachedDevice
            "onProfileStateChanged: profile=${extra as ProfileType?} newProfileState=$number device=${BtLog.maskAddress(cacheDevice.device)}"
        }
        1 -> "downloadDefaultSource.getControlResource ok, pid: ${source as String?}, cId: $number, source: ${extra as ControlSource?}"
        2 -> "setAccountBindingResultCode $number macAddress=${LogUtil.maskAddress(source as String?)} hashCode=${(extra as DiscoveryTalbeRix).hashCode()}"
        3 -> DiagnosisAudioFragment.buildDialogChoiceMessage(number, source as Array<String>, extra as DiagnosisAudioFragment)
        4 -> DiagnosisMicFragment.buildDialogNegativeChoiceMessage(number, source as Array<String>, extra as DiagnosisMicFragment)
        5 -> DiagnosisVolumeFragment.buildDialogChoiceMessage(number, source as Array<String>, extra as DiagnosisVolumeFragment)
        6 -> DiagnosisVolumeInitViewCallback.buildMessage(number, source as DiagnosisVolumeFragment, extra as kotlin.jvm.internal.Ref.IntRef)
        // Kind 7 is not a log message. It has the side effect of sending a request to the
        // Bluetooth service.
        7 -> {
            val context = AppContext.application
            // Request 1070 carries the address, the action from number and the key from extra.
            val setIntent = BtServiceHelper.createServiceIntent(1070, context)
            setIntent.putExtra("param_address", source as String?)
            setIntent.putExtra("param_set_account_action", number)
            setIntent.putExtra("param_account_key", extra as String?)
            BtServiceHelper.sendServiceMessage(context, setIntent)
            // Nothing here completes the returned future, so it only ends when its 5-second
            // timeout fires.
            TimeoutFuture<Any>(5L, TimeUnit.SECONDS)
        }
        8 -> "updatePersonalDressInfo , productId = ${source as String?}, int = $number, size = ${(extra as ArrayList<*>).size}"
        9 -> {
            val item = extra as ZenModeItem2
            "convert $number resId=${(source as ZenModeInfoDO).resId} active=${item.active} playing=${item.playing} downloaded=${item.downloaded} progress=${item.downloadProgress}"
        }
        else -> "onRecommendDataChanged  mClickRecommendType:${(source as CustomEqFragment).clickRecommendType} getType:${(extra as RecommendEqData).type} eqType:$number"
    }

    constructor(number: Int, source: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.number = number
        this.source = source
        this.extra = extra
    }

    constructor(source: Any?, extra: Any?, number: Int, kind: Int) {
        this.kind = kind
        this.source = source
        this.extra = extra
        this.number = number
    }
}
