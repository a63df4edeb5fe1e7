/*
 * Runs one of four callbacks that take a value and a Throwable, chosen by kind when the object is
 * built, and reads its three stored values only through casts. Kind 0 shows or dismisses an LE
 * Audio loading dialog from a boolean decision. Kind 1 connects the player once a resource config
 * arrives. Kind 2 records whether newer firmware exists. Every other kind starts or stops a
 * zen-mode player after a command status. Every branch returns Unit.
 */
package app.action

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.async.EventBus
import app.async.MelodyThreads
import app.permission.ui.DialogBuilder
import app.tutorial.ActionConsumer
import app.tutorial.ContinuationLambda
import app.zenmode.BooleanBox
import com.oplus.melody.R
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.AudioPlayer
import com.oplus.melody.common.util.EventReporter
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyAudioPlayer
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.LogMessageSupplier
import com.oplus.melody.model.repository.firmware.FirmwareDTO
import com.oplus.melody.model.repository.zenmode.ResourceConfig
import com.oplus.melody.service.ZenModeMediaPlayerService
import com.oplus.melody.ui.component.detail.sound.main.SoundMainActivity
import app.data.model.DiagnosisReport
import player.PlayerController
import java.util.concurrent.TimeUnit

/**
 * Fields by kind: 0 uses owner as the activity, extra as the fragment and target as the address. 1
 * uses owner as SoundMainActivity and passes target and extra to connect. 2 uses owner as
 * DeviceVersionDTO, target as DiagnosisManager and extra as EarphoneDTO. Any other kind uses owner
 * as the player, extra as the service and target as the address.
 */
class MultiCaseBiFunction : (Any?, Any?) -> Any? {
    /**
     * Selects the branch in invoke. Any value other than 0, 1 or 2 goes to the zen-mode player
     * branch.
     */
    val kind: Int
    val owner: Any?
    val target: Any?
    val extra: Any?

    constructor(kind: Int, owner: Any?, extra: Any?, target: String?) {
        this.kind = kind
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Fills the same four fields as the first constructor, but takes target first and kind last.
     * Unlike the first constructor, it accepts a target of any type, which kind 2 needs because it
     * casts target to a DiagnosisManager.
     */
    constructor(target: Any?, owner: Any?, extra: Any?, type: Int) {
        this.kind = type
        this.target = target
        this.owner = owner
        this.extra = extra
    }

    /**
     * obj is the value and obj2 the error. obj is reused as the return value in kind 0 and holds
     * the cast status in the default branch.
     */
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        var obj = obj
        when (this.kind) {
            0 -> {
                // obj must be a non-null Boolean here, because a null value makes this cast throw.
                val bool = obj as Boolean
                val error = obj2 as Throwable?
                if (bool) {
                    val loadingDialog: Dialog? = LeAudioDialogHelper.loadingDialog
                    // When the stored dialog is still showing, the call returns without building
                    // another one, so this path never shows two loading dialogs at once.
                    if (loadingDialog != null && loadingDialog.isShowing) {
                        LogUtil2.debug(
                            "m_bt_le.LeAudioDialogHelper",
                            "checkAndShowInitLoadingDialog isShowing = true, return."
                        )
                        obj = Unit
                    } else {
                        val address = target as String?
                        DeviceInfoMapper.logConcat(
                            "checkAndShowInitLoadingDialog------->show, addr: ",
                            LogUtil2.mask(address),
                            "m_bt_le.LeAudioDialogHelper"
                        )
                        // owner must be a FragmentActivity. It supplies both the dialog's context
                        // and its title string.
                        val context: Context = owner as FragmentActivity
                        val title = DialogBuilder(
                            context,
                            context.getString(R.string.melody_ui_leaudio_connect_loading)
                        )
                        title.loadingStyle = true
                        val create = title.create()
                        create.setCancelable(true)
                        create.setOnCancelListener(null)
                        // The new dialog is stored before it is shown, so the isShowing check
                        // above finds it on later calls.
                        LeAudioDialogHelper.loadingDialog = create
                        create.setCanceledOnTouchOutside(false)
                        val onBackPressedDispatcher = create.onBackPressedDispatcher
                        val onBackPressedCallback =
                            LeAudioBackPressedCallback(true)
                        val fragment = extra as Fragment
                        // Registering with the fragment as the LifecycleOwner ties the enabled
                        // callback to the fragment's lifecycle, so the dispatcher removes it when
                        // the fragment is destroyed.
                        onBackPressedDispatcher.addCallback(fragment, onBackPressedCallback)
                        create.show()
                        // The timeout task for this fragment and address is kept in
                        // LeAudioDialogHelper.dismissTimeoutTask and posted to the main handler.
                        // TimeUnit turns 15 seconds into a delay of 15000 ms.
                        val dismissTimeoutTask = LeAudioTaskRunnable(
                            0,
                            fragment,
                            address
                        )
                        LeAudioDialogHelper.dismissTimeoutTask = dismissTimeoutTask
                        MelodyThreads.MainThread.mainHandler
                            .postDelayed(
                                dismissTimeoutTask, TimeUnit.SECONDS.toMillis(
                                    15
                                )
                            )
                        obj = Unit
                    }
                } else {
                    LogUtil2.debug(
                        "m_bt_le.LeAudioDialogHelper",
                        "checkAndShowInitLoadingDialog, canShowDialog = false, return."
                    )
                    // When showing is not allowed, any loading dialog already up is dismissed
                    // instead.
                    LeAudioDialogHelper.dismissInitLoadingDialog()
                    obj = Unit
                }
                return obj
            }
            1 -> {
                val resourceConfig: ResourceConfig? = obj as ResourceConfig?
                val error2 = obj2 as Throwable?
                val soundMainActivity = owner as SoundMainActivity

                // Follows baseContext links from the activity until it reaches an Activity, and
                // stops at the first context that is not a ContextWrapper. If no Activity is
                // found, activity stays null.
                var context: Context = soundMainActivity
                var activity: Activity? = null
                while (true) {
                    if (context !is ContextWrapper) {
                        break
                    }
                    if (Activity::class.java.isInstance(context)) {
                        activity = context as Activity?
                        break
                    }
                    context = context.baseContext
                }
                // A missing, finishing or destroyed activity skips both the connect call and
                // updateState, so no UI work is done for a dead screen.
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    // The error, which may be null, is logged at level 5 before the config is
                    // checked.
                    LogUtil2.log(
                        5,
                        soundMainActivity.getTag(),
                        "fetchResource",
                        error2
                    )
                    if (resourceConfig != null) {
                        val playerController = PlayerController.PlayerControllerHolder.getInstance()
                        val application = AppContext.application as com.oplus.melody.MelodyApplication
                        // Both target and extra must be non-null Strings here. When the connect
                        // future completes, it hands its result to an ActionConsumer that wraps
                        // the activity and the config.
                        playerController.connect(application, target as String, extra as String)
                            .whenComplete(
                                ActionConsumer(
                                    10,
                                    ContinuationLambda(1, soundMainActivity, resourceConfig)
                                )
                            )
                    } else {
                        // A null config, whether or not an error came with it, sets the activity's
                        // state to 3.
                        soundMainActivity.updateState(
                            3
                        )
                    }
                }
                return Unit
            }
            2 -> {
                val firmwareDTO = obj as FirmwareDTO?
                val error3 = obj2 as Throwable?
                val version: String?
                val running = owner as DeviceVersionDTO?
                version = running!!.getRunning()
                var hasNewVersion = false
                // hasNewVersion becomes true only when the running version and the firmware are
                // both non-null and compareVersion returns a positive number. An error with no
                // firmware, or a result of zero or less, leaves it false.
                if (version != null && firmwareDTO != null && EventReporter.compareVersion(
                        firmwareDTO.softwareVersion,
                        version
                    ) > 0
                ) {
                    hasNewVersion = true
                }
                (target as diagnosis.DiagnosisManager).hasNewVersion = hasNewVersion
                // extra must be a non-null EarphoneDTO, because the log line below dereferences it
                // with !!.
                val earphoneDTO = extra as EarphoneDTO?
                LogUtil2.info(
                    "DiagnosisManager",
                    "checkFirmwareVersion, hasNewVersion: " + hasNewVersion + ", addr: " + earphoneDTO!!.getMacAddress() + ", pId: " + earphoneDTO.productId + ", mainVersion: " + running + ", firmware: " + firmwareDTO + ", error: " + error3
                )
                return Unit
            }
            else -> {
                obj = obj as EarphoneAddressStatus?
                val error = obj2 as Throwable?
                val address2 = target as String?
                val mediaPlayerService: ZenModeMediaPlayerService? = extra as ZenModeMediaPlayerService?
                if (error == null && obj != null && obj.setCommandStatus == 0) {
                    val player: AudioPlayer = owner as MelodyAudioPlayer
                    // The earphone is in zen mode: the prepared player starts (or already plays).
                    if (player.isPlaying() || player.resume()) {
                        // On success, BooleanBox(true) is posted and the method returns before
                        // stopPlayback, so the player keeps running.
                        EventBus.post(BooleanBox(true))
                        LogUtil2.debugLazy(
                            "ZenModeMediaPlayerService",
                            LogMessageSupplier(
                                address2,
                                23
                            )
                        )
                        return Unit
                    }
                    // The player neither played nor resumed, so failure is posted and the code
                    // falls through to stopPlayback.
                    LogUtil2.error(
                        "ZenModeMediaPlayerService",
                        "startPlay FAILURE to START " + LogUtil2.mask(address2)
                    )
                    EventBus.post(BooleanBox(false))
                } else {
                    LogUtil2.error(
                        "ZenModeMediaPlayerService",
                        "startPlay FAILURE setCommandStatus=" + (if (obj == null) null else obj.setCommandStatus) + " " + LogUtil2.mask(
                            address2
                        ),
                        error
                    )
                    EventBus.post(BooleanBox(false))
                }
                // Both failure paths reach this line. extra must be non-null, because it is
                // dereferenced with !!.
                mediaPlayerService!!.stopPlayback(address2)
                return Unit
            }
        }
    }
}
