/*
 * Builds on demand the value for kind from a target cast to the type that branch needs. Most
 * branches return a log string describing the target's state, built only when get is called. Kind
 * 8 instead returns a binder queried from a summary pool, and kind 16 crops an image, writes it to
 * a file and returns that File. Any unlisted kind falls to the profile-connection message.
 */
package app.debug.messages

import android.graphics.drawable.AnimationDrawable
import androidx.lifecycle.MediatorLiveData
import app.bluetooth.leaudio.ProfileInterface
import app.commands.AiTranslationRepository
import app.events2.AccessibilitySummaryHelper
import app.events2.SpeechAssistConnection
import app.guide.CommandStatus
import app.melody.dispatch.LongPressVolumeState
import app.melody.settings.MelodyLabFragment
import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo
import com.oplus.melody.btsdk.api.data.DebugDataInfo
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.model.repository.earphone.EarphoneButtonConfig
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.widget.MelodyCropActivity
import com.oplus.melody.ui.widget.MelodyCropImageView
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import com.oplus.mydevices.sdk.linkage.PeerDevice
import com.oplus.summary.IGlobalSummaryServiceBinder
import com.oplus.summary.ISummaryBinderPool
import java.io.File
import java.util.function.Supplier

/**
 * Lazily produces a value for [kind]: mostly log messages built from [target],
 * plus a summary binder lookup and a cropped image file.
 */
class LogMessageSupplier(@JvmField val kind: Int, @JvmField val target: Any?) : Supplier<Any?> {
    override fun get(): Any? {
        return when (kind) {
            // The cast is to a nullable type and binds tighter than the +, so a null target
            // becomes "null" in the text instead of failing.
            0 -> "setCurrentNoiseReduction: reductionInfo:" + target as CurrentNoiseModeInfo?
            1 -> {
                val fragment = target as MelodyLabFragment
                "initPreferenceView: " + fragment.hasFeature(23) + "," + fragment.hasFeature(4)
            }
            3 -> "onLongPressVolumeStateChanged:" + target as LongPressVolumeState?
            4 -> "handleRecvSwitchDebug, totalLength: " + (target as DebugDataInfo).getDataLength()
            5 -> {
                val peerDevice = target as PeerDevice
                "syncEarphoneStatus isCallActive:" + peerDevice.isCallActive() + ", isMusicActive: " + peerDevice.isMusicActive()
            }
            6 -> "unRegisterGlobalSummaryListener, IGlobalSummaryServiceBinder:" + target as IGlobalSummaryServiceBinder?
            7 -> "bindAccessibilityAssistantService start, mConnected=" + (target as AccessibilitySummaryHelper).connected
            // Returns the binder itself, not a message string.
            8 -> (target as ISummaryBinderPool).queryBinder("com.coloros.accessibilityassistant", "earphone", null)
            9 -> "SpeechAssistConnection, mComponentName = " + (target as SpeechAssistConnection).componentName
            11 -> "checkAndShowDialog other dialog shown, flag: " + (target as DetailMainViewModel).getState()
            14 -> MultiDevicesManagerItem.describeState(target as MultiDevicesManagerItem)
            15 -> "setAnimationDrawable " + target as AnimationDrawable?
            16 -> {
                // Crops the selected area and writes it to the output path.
                val melodyCropActivity = target as MelodyCropActivity
                // Crops to the activity's output width and height, saves the bitmap to mOutPath,
                // then recycles it before returning the File.
                val bitmap = melodyCropActivity.mCropImv.cropBitmap(
                    melodyCropActivity.outputWidth, melodyCropActivity.outputHeight
                )
                val file = File(melodyCropActivity.mOutPath)
                FileUtils.saveBitmap(file, bitmap)
                bitmap.recycle()
                file
            }
            // The second reference to target relies on the smart cast made by the first.
            17 -> "onSizeChanged post mFocusWidth:" + (target as MelodyCropImageView).focusWidth + " mFocusHeight:" + target.focusHeight
            19 -> "pause uri=" + (target as MelodyVideoAnimationView).mUri
            21 -> "unbindAITranslationService mConnected=" + (target as AiTranslationRepository).connected
            // Reports only whether the live data is null, never its contents.
            23 -> "getEarControlVO: earphoneDTOLiveData==null:" + ((target as MediatorLiveData<*>?) == null)
            25 -> "onCommandInvoked ignore command:" + target as EarphoneButtonConfig?
            26 -> "requestControlSource start mProductId=" + (target as GuideEarDetectActivity).mProductId + " mColorId=" + target.mColorId
            27 -> "onStatusChanged commandStatus:" + target as CommandStatus?
            else -> "connectWithoutResettingTimer.connectInt profile = " + target as ProfileInterface?
        }
    }
}
