package app.tutorial

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.async.EventBus
import app.async.TimeoutFuture
import app.data.model.DeviceInfo3
import app.data.model.DiagnosisResult
import app.data.model.MicTypeCommand
import app.data.model.SerialNumbers
import app.diagnosis.DiagnosisRequest
import app.func.TwoArgFunction
import app.logging.DetailLogSupplier
import app.oneshot.StringLogSupplier
import app.action.MultiCaseBiFunction
import app.soundcategory.SoundMainFragment
import app.zenmode.BooleanBox
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.R
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyAudioPlayer
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.zenmode.ResourceConfig
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import com.oplus.melody.service.ZenModeMediaPlayerService
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.dress.custom.DressConstants
import com.oplus.melody.ui.component.detail.sound.main.SoundMainActivity
import diagnosis.DiagnosisManager
import diagnosis.DiagnosisUtils
import java.io.File

/**
 * Completion callback (result, error) shared by several screens; [classId] selects the branch,
 * [first] and [second] carry the captured values.
 */
class ContinuationLambda(
    @JvmField val classId: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : TwoArgFunction {

    /**
     * Each branch casts the arguments to its own types, with obj as the result and obj2 as the
     * error. If first or second does not match the types expected for classId, a
     * ClassCastException is thrown. Every branch returns Unit except case 2, which returns
     * whatever onSwitchEarResult returns.
     */
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        return when (classId) {
            0 -> {
                val booleanValue = obj as Boolean?
                val error = obj2 as Throwable?
                val tutorialGuideObveToFragment = first as TutorialGuideObveToFragment
                // The && short-circuits, so booleanValue!! is only evaluated when there is no
                // error and routeValue is true. A null result with no error then throws. Otherwise
                // the view is left unchanged.
                if (error == null && tutorialGuideObveToFragment.routeValue && booleanValue!!) {
                    val textView = (second as View).findViewById<TextView>(R.id.bind_device_step3)
                    textView.visibility = View.VISIBLE
                    textView.setText(R.string.bind_device_step3_find_device)
                }
                Unit
            }
            1 -> {
                val loaded = obj as Boolean?
                val error = obj2 as Throwable?
                val soundMainActivity = first as SoundMainActivity
                // The else branch covers both a failure and a false result, and sets load state 3.
                // A null result with no error throws at loaded!!.
                if (error == null && loaded!!) {
                    soundMainActivity.setLoadState(1)
                    // When the intent carries no extras, an empty Bundle is used. The fragment's
                    // arguments are then the intent extras plus the JSON of the ResourceConfig
                    // under "resZipConfig".
                    val extras = soundMainActivity.intent?.extras ?: Bundle()
                    extras.putString("resZipConfig", JsonUtils.toJsonString(second as ResourceConfig?))
                    // An existing fragment under the activity's tag is reused. Otherwise an
                    // SoundMainFragment is created through the fragment factory so it can be restored
                    // later.
                    var findFragmentByTag = soundMainActivity.supportFragmentManager.findFragmentByTag(soundMainActivity.getTag())
                    if (findFragmentByTag == null) {
                        findFragmentByTag = soundMainActivity.supportFragmentManager.fragmentFactory.instantiate(soundMainActivity.classLoader, SoundMainFragment::class.java.name)
                    }
                    findFragmentByTag.arguments = extras
                    // commitAllowingStateLoss lets the replace run even after the activity's state
                    // has been saved. If that state is later restored, this transaction may be
                    // lost.
                    soundMainActivity.supportFragmentManager.beginTransaction().replace(R.id.melody_ui_common_fragment_container_view, findFragmentByTag, soundMainActivity.getTag()).commitAllowingStateLoss()
                } else {
                    soundMainActivity.setLoadState(3)
                }
                Unit
            }
            // All of the mic-switch result handling is delegated, passing the captured fragment
            // and command along with the request and error.
            2 -> DiagnosisMicFragment.onSwitchEarResult(first as DiagnosisMicFragment, second as MicTypeCommand, obj as DiagnosisRequest?, obj2 as Throwable?)
            3 -> {
                val error = obj2 as Throwable?
                val downloadCallback = second as PersonalDressRepository.DownloadCallback
                // The result in obj is ignored here, and only the error decides the outcome. On
                // success, the optional ZenModeCallback gets state 100 before the download
                // callback succeeds with an empty string. On failure, the callback gets code 0 and
                // the error's toString.
                if (error == null) {
                    val zenModeCallback = first as ZenModeCallback?
                    zenModeCallback?.onStateChanged(100)
                    downloadCallback.onSuccess("")
                } else {
                    LogUtil2.warn("PersonalDressRepository", "all mode file download complete", error)
                    downloadCallback.onFailure(0, "", error.toString())
                }
                Unit
            }
            // An error is only logged. A non-null file is still cached under the key in second
            // even when an error was also passed.
            5 -> {
                val file = obj as File?
                val error = obj2 as Throwable?
                if (error != null) {
                    LogUtil2.warn("PersonalDressDetailViewModel", "getPreviewToneSource", error)
                }
                if (file != null) {
                    (first as PersonalDressDetailViewModel).previewToneCache.put(second as String, file)
                }
                Unit
            }
            6 -> {
                val file = obj as File?
                val mimeType = first as String
                val customDressActivity = second as CustomDressActivity
                // obj2 is not read in this branch. For example, "image/png" goes to
                // onImageSelected and returns early, while "image/gif" takes the media path below
                // together with video and other types. file!! throws if no file was passed for a
                // non-GIF image.
                if (DressConstants.MimeTypeParser.getMainType(mimeType) == "image" && mimeType != "image/gif") {
                    customDressActivity.onImageSelected(file!!)
                    return Unit
                }
                val customDressViewModel = customDressActivity.mViewModel
                // The file and flag are stored in the view model before onMediaSelected runs, so
                // that call sees the new selection.
                customDressViewModel.selectedFile = file
                customDressViewModel.isFileSelected = true
                // Only a video main type resets videoPosition. Other types keep the previous
                // value.
                if (DressConstants.MimeTypeParser.getMainType(mimeType) == "video") {
                    customDressViewModel.videoPosition = 0
                }
                customDressActivity.onMediaSelected(mimeType)
                Unit
            }
            7 -> {
                val diagnosisRequest = obj as DiagnosisRequest?
                val error = obj2 as Throwable?
                LogUtil2.info("DiagnosisManager", "requestDeviceInfo.whenComplete, info: $diagnosisRequest", error)
                val diagnosisManager = first as DiagnosisManager
                val earphone = diagnosisManager.earphone
                // With no earphone set, nothing else happens. The future in second is not
                // completed here, and diagnosisResult keeps its old value.
                if (earphone != null) {
                    val diagnosisResult = DiagnosisResult()
                    // diagnosisRequest!! requires a request whenever an earphone is set, so a
                    // completion that has only an error throws here.
                    val serialNumbers = JsonUtils.parseDataObject(SerialNumbers::class.java, diagnosisRequest!!.jsonData) as SerialNumbers?
                    val productId = earphone.productId
                    // If the serial-number JSON does not parse, the device id is "NA". Otherwise
                    // it is fullSn's sn (or "" when that is missing or empty) passed through
                    // filterSn with the product id.
                    val deviceId = if (serialNumbers == null) {
                        "NA"
                    } else {
                        var sn = ""
                        val fullSn = serialNumbers.fullSn?.sn
                        if (!fullSn.isNullOrEmpty()) {
                            sn = serialNumbers.fullSn?.sn ?: ""
                        }
                        DiagnosisUtils.filterSn(sn, productId)
                    }
                    diagnosisResult.address = earphone.macAddress
                    diagnosisResult.mDeviceId = deviceId
                    // The status is "1" unless the manager reports it is disconnected, in which
                    // case it is "0".
                    diagnosisResult.status = if (!diagnosisManager.isDisconnected()) "1" else "0"
                    val deviceInfo3 = DeviceInfo3()
                    val diagnosisConfig = diagnosisManager.diagnosisConfig
                    if (diagnosisConfig != null) {
                        val colorList = diagnosisConfig.colorList
                        if (colorList != null) {
                            // The loop does not break, so when several entries share the
                            // earphone's colorId, the last one's name wins. If none match, color
                            // stays unset.
                            for (colorMap in colorList) {
                                if (colorMap.colorId == earphone.colorId) {
                                    deviceInfo3.color = colorMap.name
                                }
                            }
                        }
                    }
                    deviceInfo3.name = earphone.name
                    deviceInfo3.versions = EarphoneUtils.getVersion(earphone)
                    // One "%" is appended to whatever formatBatteries returns for the "% "
                    // separator. A null return leaves batteries unset.
                    val batteries = EarphoneUtils.formatBatteries(earphone, "% ")
                    if (batteries != null) {
                        deviceInfo3.batteries = "$batteries%"
                    }
                    deviceInfo3.sn = deviceId
                    // Left and right serials use the same product filter. A missing serialNumbers
                    // or side passes null to filterSn.
                    deviceInfo3.lsn = DiagnosisUtils.filterSn(serialNumbers?.leftSn?.sn, earphone.productId)
                    deviceInfo3.rsn = DiagnosisUtils.filterSn(serialNumbers?.rightSn?.sn, earphone.productId)
                    // Every command key the manager holds is listed as a supported id.
                    for (supportId in diagnosisManager.commandMap.keys) {
                        deviceInfo3.supportIds.add(supportId)
                    }
                    LogUtil2.debug("DiagnosisManager", DetailLogSupplier(9, deviceInfo3))
                    diagnosisResult.detail.add(deviceInfo3)
                    // The check uses the result already built. The 1500 ms delay and any earphone
                    // swap below do not change that result, which is still delivered unchanged.
                    if (!DiagnosisUtils.isDetailValid(diagnosisResult)) {
                        diagnosisManager.delay(1500L)
                        // Take over the repository's earphone when it is the same device
                        val lastEarphone = EarphoneRepository2.getInstance().getLastEarphone()
                        if (lastEarphone != null) {
                            val macAddress = lastEarphone.macAddress
                            val currentEarphone = diagnosisManager.earphone
                            if (TextUtils.equals(macAddress, currentEarphone?.macAddress)) {
                                diagnosisManager.earphone = lastEarphone
                            }
                        }
                    }
                    // This runs whether or not the detail was valid. The future is completed
                    // before the manager's diagnosisResult field is set, so code reacting
                    // synchronously to completion still sees the previous value.
                    diagnosisManager.updateEarphone()
                    @Suppress("UNCHECKED_CAST")
                    val timeoutFuture = second as TimeoutFuture<DiagnosisResult>
                    timeoutFuture.complete(diagnosisResult)
                    diagnosisManager.diagnosisResult = diagnosisResult
                }
                Unit
            }
            else -> {
                // This branch also handles classId 4 and any other id not listed above.
                val tonePlayer = obj as MelodyAudioPlayer?
                val error = obj2 as Throwable?
                val address = first as String
                val zenModeMediaPlayerService = second as ZenModeMediaPlayerService
                // The error is ignored when the player exists and its state is 2. In that case
                // command 15 is set to true for the address, and when that command completes, the
                // MultiCaseBiFunction built here runs through the MicDispatchConsumer.
                if (tonePlayer != null && tonePlayer.playState == 2) {
                    val booleanCommand = EarphoneRepository2.getInstance().setBooleanCommand(15, true, address)
                    val startPlayCallback = MultiCaseBiFunction(3, tonePlayer, zenModeMediaPlayerService, address)
                    booleanCommand.whenComplete(MicDispatchConsumer(20, startPlayCallback))
                } else if ((tonePlayer != null && tonePlayer.playState == 3) || (tonePlayer != null && tonePlayer.isPlaying())) {
                    LogUtil2.debug("ZenModeMediaPlayerService", StringLogSupplier(address, 4))
                    EventBus.post(BooleanBox(true))
                } else {
                    // The key is masked in the log. Listeners get false before the service stops
                    // playback for the address.
                    LogUtil2.warn("ZenModeMediaPlayerService", "startPlay FAILURE playState=" + tonePlayer?.playState + " " + LogUtil2.mask(address), error)
                    EventBus.post(BooleanBox(false))
                    zenModeMediaPlayerService.stopPlayback(address)
                }
                Unit
            }
        }
    }
}
