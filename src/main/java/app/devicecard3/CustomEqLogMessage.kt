package app.devicecard3

import androidx.media3.session.S_2
import app.async.MessengerClientHelper
import app.data.model.DiagnosisReport
import app.equalizer.EqData
import app.equalizer2.CustomEqFragment
import app.finddevice.FindDeviceFragment
import app.gamemode.GameModeVO
import app.gamemode.GameSoundVO
import app.hearing3.HearingEnhancementPrepareDetectFragment
import app.ui.handler.PlayToneStateMachine
import app.callbacks3.SheetDialogFragment
import app.bluetooth7.GoldHearingRouter
import app.zenmode.BooleanBox
import com.oplus.melody.app.statement.PermissionRqActivity
import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo
import com.oplus.melody.btsdk.api.data.OneshotExeResultInfo
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.data.WhitelistInfoDO
import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.seedling.MelodySeedlingCardWidgetProvider
import com.oplus.melody.ui.component.detail.gamemode.GameModeItem
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.mydevices.sdk.device.DeviceInfo
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.postmanservice.diagnosisengine.IDetectCallback
import diagnosis.DiagnosisManager
import java.util.function.Supplier
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * Builds the log text only when get() is called, not at construction.
 */
class CustomEqLogMessage(
    public val kind: Int,
    public val target: Any?,
) : Supplier<Any> {
    /**
     * kind decides which type target is cast to. A kind paired with the wrong target throws
     * ClassCastException when get() runs, not when the object is created.
     */
    public override fun get(): Any = when (kind) {
        0  -> "onRequestPermissionsResult mBluetoothShouldShowRationaleBeforeReq = ${(target as PermissionRqActivity).bluetoothShouldShowRationaleBeforeReq}, mBluetoothShouldShowRationaleAfterReq = ${PermissionRqActivity.bluetoothShouldShowRationaleAfterReq}"
        1  -> "refreshWhitelist: download start ${(target as WhitelistInfoDO).version}"
        // target may be null here, and the safe call then prints "null".
        2  -> "<init> use first ${(target as WhitelistContentDO?)?.versionCode}"
        3  -> "onCustomDataChanged assignment mAdjustEqInfo ${(target as EqData).eqId}"
        4  -> "mLowLatencyDisabled changed:${(target as CustomEqFragment).lowLatencyDisabled}"
        5  -> "updateIntentRequestPermissionsAndRequestStatement rationale only READ_PHONE_STATE = ${(target as FindDeviceFragment).phoneStateRationaleShown}"
        6  -> "cancelFuture ${(target as MessengerClientHelper.ResponseFuture).requestId}"
        7  -> "onConnectionStateChange mConnectState = ${(target as FindDevicePreference).connectState}"
        8  -> "CheckConnectedState enter mConnectState = ${(target as PlayToneStateMachine.CheckConnectedState).outer.connectionState}"
        9  -> "enter CheckInEarState mSupportEarStatus = ${(target as PlayToneStateMachine.CheckInEarState).outer.supportsEarStatus}"
        // The address goes through LogUtil2.maskAddress instead of being logged directly. Kinds 22
        // and 23 do the same.
        10 -> "notifyDeviceStatusChanged add device: ${LogUtil2.maskAddress((target as DeviceInfo).macAddress)}"
        11 -> "show INTRO_OPEN_MULTI_CONNECT isAdded = ${(target as SheetDialogFragment).isAdded}"
        12 -> "onEarScanStatus called, ${target as EarScanStatusDTO?}"
        13 -> "startRightInAnimator.rightInAnimator onAnimationEnd, callback: ${target as S_2?}"
        14 -> {
            val callback = target as HearingEnhancementActivity.BackPressedCallback
            // isInLoadScreen is true for any screenStage of 2 or more: 3 gives true, 1 gives
            // false.
            val activity = callback.outer
            "onViewCreated.handleOnBackPressed, isInLoadScreen=${activity.screenStage >= 2}, mNoneRecord=${activity.noneRecord}, mCurrentFragment=${activity.currentFragment}"
        }
        15 -> "onClick.startHearingEnhancementDetection, mClickable: ${(target as HearingEnhancementPrepareDetectFragment).canStartDetect}"
        // After the first cast target is smart-cast, so pendingIds is read from the same
        // DiagnosisManager.
        16 -> "startAutoDetect, earDiagnosisIds: ${(target as DiagnosisManager).pendingList}, boxDiagnosisIds: ${target.pendingIds}"
        17 -> "EVENT_ID_BT_ONE_SHOT_EXE_RESULT_INFO exeResultInfo = ${(target as OneshotExeResultInfo?)}"
        18 -> "isSupportOneshot :${(target as BooleanRef).element}"
        19 -> "initContentFragment onBackInvokedLocal, mIsShowAnimating =${(target as OneSpaceDetailActivity).basicFunctionEnabled}!"
        20 -> "autoDetecting.whenComplete, ${target as DiagnosisReport?}"
        21 -> "unregisterCallback, cb: ${(target as IDetectCallback?)}"
        22 -> "updateRunningStateInfo device in ConnectingRunnableMap, adr = ${LogUtil2.maskAddress((target as MultiConnectStateDTO.Element).address)}"
        // The entry key must be a String or null, or the cast throws.
        23 -> "checkRemoveConnectTimeoutRunnable connect success! handheldAddress = ${LogUtil2.maskAddress((target as Map.Entry<*, *>).key as String?)}"
        // Kinds 24, 26 and 27 hand formatting to the target type's own helper.
        24 -> GameModeItem.describeForLog(target as GameModeVO)
        25 -> "onGameSoundStateChanged:${(target as GameSoundVO).gameSoundEnabled()}"
        26 -> MelodySeedlingCardWidgetProvider.showLog(target as SeedlingCard)
        27 -> HandheldDeviceInfo.toLogString(target as HandheldDeviceInfo)
        // Any kind outside 0 to 28, negatives included, falls to the else branch and needs a
        // GoldHearingRouter target.
        28 -> "mFinishConsumer.accept ${(target as BooleanBox).value}"
        else -> "LeAudioFilterFunHelper, mLeAllFilterFunctions = ${(target as GoldHearingRouter).leAllFilterFunctions}"
    }
}
