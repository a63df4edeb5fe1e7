/*
 * Runs one of several unrelated UI and repository jobs as a Runnable, choosing the job from an
 * integer task type fixed at construction along with an untyped target and argument. run() casts
 * target and argument to the classes each branch expects, so a caller must pair each task type
 * with matching objects or the cast throws. Task type 4 is first tried against a headset shoot
 * page and otherwise goes to the hearing-list branch, and every unlisted type is treated as a
 * codec-list refresh of a high-audio settings page. Several branches end early and do nothing when
 * their state is missing or not ready.
 */
package app.devicecard5

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.SecureRandomHolder
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.onespace.OneSpaceListFragment
import com.oplus.melody.diagnosis.manual.audiocheck.IntentActionSupplier
import com.oplus.melody.ui.component.detail.gamemode.GameSetFragment
import com.oplus.melody.ui.component.detail.highaudio.HighAudioPreferenceFragment
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import com.oplus.melody.ui.widget.MelodyRadioPreference
import com.oplus.mydevices.sdk.DeviceInfoManager2
import com.oplus.mydevices.sdk.device.ConnectState
import com.oplus.mydevices.sdk.device.Connection
import app.async.BluetoothHelper
import app.async.MelodyThreads
import app.ai.helpers.ActionLogMessage
import app.ai.helpers.DeviceUtils
import app.bluetooth2.BondLogSupplier
import app.bluetooth2.DeviceLogSupplier
import app.bluetooth2.DeviceStateLogSupplier
import app.dispatch4.DialogClickListener
import app.earphone.props.HeadMotionFragment
import app.gamemode.GameSoundVO
import app.hearing3.DetectionDialogButtonListener
import app.hearing3.EnhanceDataUtils
import app.hearing3.HearingEnhanceDetectFragment
import app.hearing3.HearingEnhancementDetectingFragment
import app.hearing3.HearingEnhancementDetectingFragment2
import app.hearing3.HearingEnhancementListFragment
import app.melody.suppliers.MessageSupplier
import app.oneshot.OneshotRepository
import app.adapter.MidEndView
import app.func.OneArgFunction
import app.util.SharedUtils
import lorvetro.CodecListState
import app.startup.AppState
import event.AnalyticsEventBuilder
import kotlin.jvm.internal.Ref.IntRef
import app.headset.shoot.HeadsetShootFragment
import app.headset.shoot.ShootStateSnapshot
import kotlin.math.abs

/** Runs the task chosen by [taskType] against [target], passing [argument]. */
class DispatchTask(taskType: Int, target: Any?, argument: Any?) :
    Runnable {

    /**
     * Set only by the init block from the constructor parameters; the private setters stop other
     * classes from changing the task after creation, and run() reads all three each time it
     * executes.
     */
    final var taskType: Int = 0
        private set
    final var target: Any? = null
        private set
    final var argument: Any? = null
        private set

    init {
        this.taskType = taskType
        this.target = target
        this.argument = argument
    }

    /**
     * Task types 0, 1, 2, 3, 4, 7, 8, 10, 12 and 14 have their own branches. Any other value runs
     * the codec-list refresh in the else branch.
     */
    override fun run() {
        // Kind 4 from the headset shoot page runs once the router allows sound recording: the
        // binaural switch shows the recording state and the record modes follow it.
        val shootFragment = target as? HeadsetShootFragment
        // When the type is 4 but the target is not a HeadsetShootFragment, this check fails and
        // the when below handles it as the hearing-list tracking branch, so both pages share the
        // number 4.
        if (taskType == 4 && shootFragment != null) {
            val state = argument as ShootStateSnapshot
            shootFragment.binauralRecordPreference.isChecked = state.isSoundRecordOpened
            shootFragment.updateRecordModeCategoryVisibility(state.isSoundRecordOpened, false)
            return
        }
        when (taskType) {
            // Handles a broadcast forwarded from DeviceReceiver: target is the receiver and
            // argument is the received Intent.
            0 -> {
                val receiver: DeviceReceiver = target as DeviceReceiver
                val intent: Intent = argument as Intent
                val action: String? = intent.action
                // Broadcasts that arrive before AppState reports ready are only logged and
                // dropped, not queued for later.
                if (!AppState.isReady()) {
                    LogUtil2.warn("EarDeviceCardRepository", "onReceive: IGNORE " + intent.action)
                    return
                }
                LogUtil2.debugLazily("EarDeviceCardRepository", IntentActionSupplier(3, intent))
                val repository: EarDeviceCardRepository = receiver.repository
                // Adapter state changes are handled before the device extra is read because this
                // broadcast carries no device, and this branch always returns.
                if ("android.bluetooth.adapter.action.STATE_CHANGED" == action) {
                    val state: Int =
                        IntentExtras.getInt(intent, "android.bluetooth.adapter.extra.STATE", 0)
                    LogUtil2.debugLazily("EarDeviceCardRepository", ActionLogMessage(state, 5))
                    // 12 is BluetoothAdapter.STATE_ON, 10 is BluetoothAdapter.STATE_OFF
                    if (state == 12) {
                        // Turning on reloads the bonded devices and turning off posts TaskRunnable
                        // kind 1 to the repository's handler; any other state value reaches the
                        // return with no action.
                        repository.initBondDevices("bluetoothStateChange")
                    } else if (state == 10) {
                        repository.handler.post(TaskRunnable(1, repository))
                    }
                    return
                }
                val device = IntentExtras.getParcelableExtra(
                    intent,
                    "android.bluetooth.device.extra.DEVICE",
                    BluetoothDevice::class.java
                )
                // Both remaining actions need a device, so a missing extra ends the task with an
                // error log.
                if (device == null) {
                    LogUtil2.error(
                        "EarDeviceCardRepository",
                        "Device is null when receive bond state change."
                    )
                    return
                }
                // Only the two actions below are acted on; any other action that carries a device
                // leaves the when without effect.
                when (action!!) {
                    "oplus.bluetooth.device.action.BOND_STATE_CHANGED" -> {
                        // LE-only devices are skipped entirely, so their address also stays in
                        // removingDevices.
                        if (EarDeviceCardRepository.checkLeOnlyDevice(device.address)) {
                            LogUtil2.debug(
                                "EarDeviceCardRepository",
                                "onReceive It is a LeOnly device, return."
                            )
                            return
                        }
                        // For other devices the address leaves removingDevices on every bond
                        // change, before the bond state is checked, so a pending removal ends
                        // whether the device is still bonded or not.
                        repository.removingDevices.remove(device.address)
                        // 10 is BluetoothDevice.BOND_NONE
                        if (BluetoothHelper.getBondState(device) == 10) {
                            // Only a device that is now unbonded changes the list: if it is still
                            // in the account's bonded list it stays listed as disconnected with
                            // zeroed times, otherwise its entry is removed.
                            val info = DeviceInfoManager2.findDeviceByMac(device.address)
                            if (info != null) {
                                if (EarDeviceCardRepository.isInAccountBondDeviceList(info)) {
                                    info.connection = Connection(ConnectState.DISCONNECTED, 0L, 0L)
                                    LogUtil2.debugLazily(
                                        "EarDeviceCardRepository",
                                        DeviceStateLogSupplier(5, device)
                                    )
                                    DeviceInfoManager2.updateDevice(info)
                                } else {
                                    DeviceInfoManager2.removeDevice(info)
                                    LogUtil2.debugLazily(
                                        "EarDeviceCardRepository",
                                        BondLogSupplier(4, device)
                                    )
                                }
                            } else {
                                LogUtil2.error(
                                    "EarDeviceCardRepository",
                                    "device info not exist, no need to remove "
                                            + LogUtil2.maskAddress(device.address)
                                )
                            }
                        }
                    }

                    "android.bluetooth.device.action.ALIAS_CHANGED" -> {
                        if (EarDeviceCardRepository.checkLeOnlyDevice(device.address)) {
                            LogUtil2.debug(
                                "EarDeviceCardRepository",
                                "onReceive It is a LeOnly device, return."
                            )
                            return
                        }
                        // The name is read with a fallback and applied only when non-empty, so a
                        // blank alias keeps the stored name, while the secondary type is still
                        // refilled and the entry saved.
                        val name = DeviceUtils.getDeviceNameWithFallback(device)
                        val info = DeviceInfoManager2.findDeviceByMac(device.address)
                        // Devices not already known to DeviceInfoManager2 are ignored, so an alias
                        // change never adds one.
                        if (info != null) {
                            if (!TextUtils.isEmpty(name)) {
                                info.name = name
                            }
                            EarDeviceCardRepository.fillDeviceSecondaryType(info)
                            DeviceInfoManager2.updateDevice(info)
                            LogUtil2.debugLazily("EarDeviceCardRepository", DeviceLogSupplier(3, device))
                        }
                    }
                }
            }

            1 -> {
                // Sends hearing-enhancement tracking from the detect page with the values 12 and
                // 0; viewModel may be null, in which case name and product id are passed as null,
                // while argument must be the EarphoneDTO that gives the track info.
                val hearingEnhanceDetectFragment: HearingEnhanceDetectFragment =
                    target as HearingEnhanceDetectFragment
                val viewModel = hearingEnhanceDetectFragment.viewModel
                SharedUtils.trackFunHearingEnhance(
                    viewModel?.deviceName,
                    viewModel?.productId,
                    12,
                    0,
                    EarphoneUtils.getTrackInfo(argument as EarphoneDTO),
                    EnhanceDataUtils.getLeftRightDbDataMap(hearingEnhanceDetectFragment.detectionEntity)
                )
            }

            2 -> {
                val hearingEnhancementDetectingFragment: HearingEnhancementDetectingFragment =
                    target as HearingEnhancementDetectingFragment
                // An id of zero or less means none has been assigned yet, so a new one is drawn
                // from SecureRandomHolder.RANDOM and stored on the fragment before the filter
                // request reads it.
                if (hearingEnhancementDetectingFragment.detectionId <= 0) {
                    EnhanceDataUtils.dbLevels
                    hearingEnhancementDetectingFragment.detectionId =
                        abs(SecureRandomHolder.RANDOM.nextInt())
                }
                // The result entity is built from the fragment's ear scan data before any request
                // is sent.
                hearingEnhancementDetectingFragment.buildResultEntity(
                    2,
                    null,
                    null,
                    2,
                    hearingEnhancementDetectingFragment.earScanData
                )
                // The argument holds the detection's results (HearingDetectInfoDTO); their dB values
                // go to the earphone of the address (the view model's productId), which answers
                // with the filter curves of the detection id.
                val list = argument as ArrayList<Pair<Double, Int>>
                LogUtil2.debugLazily(
                    "HearingEnhancementDetectingFragment", MessageSupplier(
                        list,
                        12
                    )
                )
                // Generic casts are unchecked at runtime, so neither cast of argument, for the log
                // or for this request, inspects the list's elements.
                HearingEnhancementRepository.getInstance().requestFilterData(
                    hearingEnhancementDetectingFragment.detectionId,
                    hearingEnhancementDetectingFragment.viewModel.productId,
                    argument as ArrayList<HearingDetectInfoDTO>
                )
            }

            3 -> {
                // Finishes a detection on the second detecting page: it either opens the complete
                // page or asks the user whether to quit.
                val detectingFragment: HearingEnhancementDetectingFragment2 =
                    target as HearingEnhancementDetectingFragment2
                var context: Context? = detectingFragment.hostActivity
                var activity: Activity? = null
                // Walks down ContextWrapper base contexts until an Activity is found. Activity is
                // itself a ContextWrapper, so a host that is already an Activity stops on the
                // first pass, and a chain that ends in a non-wrapper context leaves activity null.
                while (context is ContextWrapper) {
                    if (!Activity::class.java.isInstance(context)) {
                        context = context.baseContext
                        continue
                    }
                    if (context is Activity) {
                        activity = context
                    }
                    break
                }
                // Nothing is shown for a missing, finishing or destroyed activity, because both
                // the page switch and the dialog need a live host.
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    return
                }
                val mHearingEnhanceInfo: HearingEnhancementEntity =
                    detectingFragment.hearingEntity ?: return
                LogUtil2.info(
                    "HearingEnhancementDetectingFragmentV2",
                    StringBuilder()
                        .append("completeToSwitchFragment , mHearingEnhanceInfo addr: ")
                        .append(mHearingEnhanceInfo.address)
                        .append(", name: ")
                        .append(mHearingEnhanceInfo.name)
                        .append(", index: ")
                        .append(mHearingEnhanceInfo.localIndex)
                        .toString()
                )
                val eq: HearingEnhanceDataDTO? = mHearingEnhanceInfo.data
                if (eq != null) {
                    // Only when the data exists and both the curve data and the ear-scan curve are
                    // non-empty is the entity saved and the complete page opened with the
                    // detection id; the cast assumes the host is a HearingEnhancementActivity.
                    if (!HearingEnhancementDetectingFragment2.isCurveDataEmpty(
                            eq
                        ) && !detectingFragment.isEarScanCurveEmpty(
                            eq
                        )
                    ) {
                        HearingEnhancementViewModel.saveEntityAsync(mHearingEnhanceInfo)
                        (detectingFragment.hostActivity as HearingEnhancementActivity).openCompleteFragment(
                            detectingFragment.detectionId,
                            mHearingEnhanceInfo,
                            true
                        )
                        return
                    }
                }
                // This condition is the exact negation of the one above, so every path that
                // reaches this point logs the warning.
                if (eq == null || HearingEnhancementDetectingFragment2.isCurveDataEmpty(
                        eq
                    ) || detectingFragment.isEarScanCurveEmpty(
                        eq
                    )
                ) {
                    LogUtil2.warn(
                        "HearingEnhancementDetectingFragmentV2",
                        "completeToSwitchFragment, getData is null or left or right CurveData is null"
                    )
                }
                // The quit dialog is built on the host activity; its confirm button gets a
                // DialogClickListener holding 3, the fragment and argument as a nullable list, and
                // its cancel button gets a DetectionDialogButtonListener holding the fragment and
                // 2.
                val snakeBar: MidEndView = MidEndView(
                    detectingFragment.hostActivity
                )
                snakeBar.setTitle(R.string.melody_common_quit)
                snakeBar.setPositiveButton(
                    R.string.melody_hearing_enhancement_detection_exit_confirm,
                    DialogClickListener(
                        3,
                        detectingFragment,
                        argument as ArrayList<*>?
                    )
                )
                snakeBar.setNegativeButton(
                    R.string.melody_common_cancel,
                    DetectionDialogButtonListener(
                        detectingFragment,
                        2
                    )
                )
                snakeBar.setCancelable(false).show()
            }

            4 -> {
                // Reached for type 4 whenever the target is not a HeadsetShootFragment. Sends
                // tracking from the hearing list page with 11, looks up the earphone by the view
                // model's product id, and takes the left and right dB data from the
                // HearingEnhancementEntity in argument.
                val hearingEnhancementListFragment: HearingEnhancementListFragment =
                    target as HearingEnhancementListFragment
                val viewModel = hearingEnhancementListFragment.viewModel
                val deviceName: String = viewModel.deviceName
                val productId: String = viewModel.productId
                SharedUtils.trackFunHearingEnhance(
                    deviceName,
                    productId,
                    11,
                    0,
                    EarphoneUtils.getTrackInfo(
                        viewModel.getEarphoneInfo(productId)
                    ),
                    EnhanceDataUtils.getLeftRightDbDataMap(
                        argument as HearingEnhancementEntity
                    )
                )
            }

            7 -> {
                (target as OneshotRepository).addressSet.add(argument as String)
                // lastActiveTime is stamped from elapsedRealtime only while it is still 0, so it
                // keeps the first activity time until something sets it back to 0.
                if ((target as OneshotRepository).lastActiveTime == 0L) {
                    (target as OneshotRepository).lastActiveTime = SystemClock.elapsedRealtime()
                }
                val serialQueue = MelodyThreads.MainThread.serialQueue
                val handler = serialQueue.handler
                val resetTask = (target as OneshotRepository).resetTask
                // Removing before posting debounces the reset: each call pushes it 30000 ms (30 s)
                // later, so calls at 0 s and 20 s run the reset only once, at 50 s.
                handler.removeCallbacks(resetTask)
                serialQueue.handler.postDelayed(resetTask, 30000L)
            }

            8 -> {
                (target as OneSpaceListFragment).updateNoiseMenuCheckState()
                if ((argument as IntRef).element == 14) {
                    val context: Context = AppContext.context
                    AppContext.showToast(
                        context,
                        context.getString(R.string.melody_ui_noise_on_toast)
                    )
                } else {
                    val context: Context = AppContext.context
                    AppContext.showToast(
                        context,
                        context.getString(R.string.melody_ui_noise_off_toast)
                    )
                }
            }

            10 -> {
                val gameSetFragment: GameSetFragment = target as GameSetFragment
                // Walks every preference in the game sound category and applies gameSoundEnabled()
                // to each. Each preference is tried as both MelodyRadioPreference and
                // COUIPreference, and every cast that succeeds gets the same value. With an empty
                // category the argument is never read.
                val size: Int = gameSetFragment.mGameSoundCategory.preferenceCount
                var i = 0
                while (i < size) {
                    val melodyRadioPreference: MelodyRadioPreference? =
                        gameSetFragment.mGameSoundCategory.getPreference(i) as? MelodyRadioPreference
                    val gameSoundVO: GameSoundVO = argument as GameSoundVO
                    if (melodyRadioPreference != null) {
                        melodyRadioPreference.setEnabled(gameSoundVO.gameSoundEnabled())
                    }
                    val cOUIPreference: COUIPreference? =
                        gameSetFragment.mGameSoundCategory.getPreference(i) as? COUIPreference
                    if (cOUIPreference != null) {
                        cOUIPreference.setEnabled(gameSoundVO.gameSoundEnabled())
                    }
                    i++
                }
            }

            12 -> {
                val headMotionFragment: HeadMotionFragment = target as HeadMotionFragment
                // The two checks are independent: the motion level is updated only when a motion
                // value exists, and the device at the address in argument is disconnected only
                // when motionView is non-null.
                val motionValue: Number? = headMotionFragment.motionValue
                if (motionValue != null) {
                    headMotionFragment.updateMotionLevel(motionValue.toInt())
                }
                if (headMotionFragment.motionView != null) {
                    EarphoneRepository2.getInstance().disconnect(argument as String)
                }
            }

            // Calls the function held in target with the analytics builder held in argument.
            14 -> (target as OneArgFunction).invoke(argument as AnalyticsEventBuilder)

            else -> {
                // Every unlisted task type lands here and brings the codec radio list of a
                // HighAudioPreferenceFragment in line with the codec list in argument.
                val codecListState: CodecListState = argument as CodecListState
                val codecList = codecListState.codecList
                val preferenceCategory: PreferenceGroup? =
                    (target as HighAudioPreferenceFragment).codecCategory
                val activity = (target as HighAudioPreferenceFragment).activity
                var i: Int = 0
                // With no activity or no codec category nothing is rebuilt and the log below runs,
                // which records only whether the activity was null.
                if (activity != null) {
                    if (preferenceCategory != null) {
                        val stalePreferences: ArrayList<Preference> = ArrayList()
                        var codecIndex: Int = 0
                        // First pass: for each codec in list order, every existing preference
                        // whose key equals the codec string is moved to that order; if none
                        // matches, a new non-persistent radio preference is built from the codec's
                        // title, summary and selected flag and added there. Matched preferences
                        // keep their current text and checked state.
                        while (true) {
                            if (codecIndex >= codecList.size) {
                                break
                            }
                            val codec: String = codecList.get(codecIndex).codec.toString()
                            var codecPreference: MelodyRadioPreference? = null
                            var preferenceIndex = 0
                            while (true) {
                                if (preferenceIndex >= preferenceCategory.preferenceCount) {
                                    break
                                }
                                val existing: Preference = preferenceCategory.getPreference(preferenceIndex)
                                if (codec == existing.key) {
                                    existing.setOrder(codecIndex)
                                    // The cast assumes every preference whose key matches a codec
                                    // is a MelodyRadioPreference.
                                    codecPreference = existing as MelodyRadioPreference
                                }
                                preferenceIndex++
                            }
                            if (codecPreference == null) {
                                codecPreference = MelodyRadioPreference(activity, null)
                                codecPreference.setTitle(codecList.get(codecIndex).title)
                                codecPreference.setSummary(
                                    codecList.get(codecIndex).summary
                                )
                                codecPreference.setChecked(
                                    codecList.get(codecIndex).selected
                                )
                                codecPreference.setKey(codec)
                                codecPreference.setOrder(codecIndex)
                                codecPreference.setPersistent(false)
                                codecPreference.setOnPreferenceChangeListener(
                                    (target as HighAudioPreferenceFragment).changeListener
                                )
                                preferenceCategory.addPreference(codecPreference)
                            }
                            codecIndex++
                        }
                        // The count is read after the additions, so the second pass also visits
                        // the new preferences, which always match a codec and stay.
                        val count: Int = preferenceCategory.preferenceCount
                        // Second pass: a preference whose key matches no codec is stale. For
                        // example, a category holding A and B with a list of B and C ends with B
                        // at order 0, C added at order 1, and A removed.
                        while (true) {
                            if (i >= count) {
                                break
                            }
                            val candidate: Preference = preferenceCategory.getPreference(i)
                            var stale = false
                            var matchIndex = 0
                            while (true) {
                                if (matchIndex >= codecList.size) {
                                    // stale becomes true only when no codec in the list has this key.
                                    stale = true
                                    break
                                } else if (codecList.get(matchIndex).codec.toString() == candidate.key) {
                                    break
                                } else {
                                    matchIndex++
                                }
                            }
                            if (stale) {
                                stalePreferences.add(candidate)
                            }
                            i++
                        }
                        // Removal waits until the scan ends, because removing inside the index
                        // loop would shift later preferences down and skip some of them.
                        for (preference in stalePreferences) {
                            preferenceCategory.removePreference(preference)
                        }
                        return
                    }
                }
                val sb: StringBuilder = StringBuilder()
                sb.append("refreshCodecList act==null:")
                sb.append(activity == null)
                LogUtil2.error("HighAudioPreferenceFragment", sb.toString())
            }
        }
    }
}
