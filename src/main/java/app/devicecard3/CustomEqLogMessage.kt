/*
 * Lazily builds log message text: a Supplier holds an integer kind and a target, and get formats
 * the text for that kind only when called. Each kind expects target to be one specific type and
 * reads one field or call from it, so a wrong type throws ClassCastException only at get time.
 * Kinds without a branch, such as 5 or 10, throw IllegalArgumentException.
 */
package app.devicecard3

import com.oplus.melody.model.net.data.WhitelistInfoDO
import androidx.media3.session.RadarGoldInCallback
import app.equalizer.EqData
import app.equalizer2.CustomEqFragment
import app.gamemode.GameSoundVO
import app.hearing3.HearingEnhancementPrepareDetectFragment
import app.ui.handler.PlayToneStateMachine
import app.callbacks3.SheetDialogFragment
import app.zenmode.BooleanBox
import com.oplus.melody.app.statement.PermissionRqActivity
import com.oplus.melody.btsdk.api.data.OneshotExeResultInfo
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import com.oplus.melody.onespace.OneSpaceDetailActivity
import java.util.function.Supplier
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * The type target must have depends on kind, so whoever creates the object has to pair them
 * correctly.
 */
class CustomEqLogMessage(
    public val kind: Int,
    public val target: Any?,
) : Supplier<Any> {
    /**
     * Kinds 2, 12, 13 and 17 cast to nullable types, so a null target prints "null". The other
     * kinds throw on a null target. For example, kind 18 with a BooleanRef whose element is true
     * yields "isSupportOneshot :true".
     */
    public override fun get(): Any = when (kind) {
        // The second value is read through the PermissionRqActivity type itself, not through the
        // target instance.
        0  -> "onRequestPermissionsResult mBluetoothShouldShowRationaleBeforeReq = ${(target as PermissionRqActivity).bluetoothShouldShowRationaleBeforeReq}, mBluetoothShouldShowRationaleAfterReq = ${PermissionRqActivity.bluetoothShouldShowRationaleAfterReq}"
        1  -> "refreshWhitelist: download start ${(target as WhitelistInfoDO).version}"
        2  -> "<init> use first ${(target as WhitelistContentDO?)?.versionCode}"
        3  -> "onCustomDataChanged assignment mAdjustEqInfo ${(target as EqData).eqId}"
        4  -> "mLowLatencyDisabled changed:${(target as CustomEqFragment).lowLatencyDisabled}"
        8  -> "CheckConnectedState enter mConnectState = ${(target as PlayToneStateMachine.CheckConnectedState).machine.connectionState}"
        9  -> "enter CheckInEarState mSupportEarStatus = ${(target as PlayToneStateMachine.CheckInEarState).machine.supportsEarStatus}"
        11 -> "show INTRO_OPEN_MULTI_CONNECT isAdded = ${(target as SheetDialogFragment).isAdded}"
        12 -> "onEarScanStatus called, ${target as EarScanStatusDTO?}"
        13 -> "startRightInAnimator.rightInAnimator onAnimationEnd, callback: ${target as RadarGoldInCallback?}"
        15 -> "onClick.startHearingEnhancementDetection, mClickable: ${(target as HearingEnhancementPrepareDetectFragment).canStartDetect}"
        17 -> "EVENT_ID_BT_ONE_SHOT_EXE_RESULT_INFO exeResultInfo = ${(target as OneshotExeResultInfo?)}"
        18 -> "isSupportOneshot :${(target as BooleanRef).element}"
        19 -> "initContentFragment onBackInvokedLocal, mIsShowAnimating =${(target as OneSpaceDetailActivity).basicFunctionEnabled}!"
        // Addresses in kinds 22 and 23 pass through LogUtil2.maskAddress before they are put into
        // the text.
        22 -> "updateRunningStateInfo device in ConnectingRunnableMap, adr = ${LogUtil2.maskAddress((target as MultiConnectStateDTO.Element).address)}"
        // The entry key must be a String or null, or the cast throws.
        23 -> "checkRemoveConnectTimeoutRunnable connect success! handheldAddress = ${LogUtil2.maskAddress((target as Map.Entry<*, *>).key as String?)}"
        25 -> "onGameSoundStateChanged:${(target as GameSoundVO).gameSoundEnabled()}"
        28 -> "mFinishConsumer.accept ${(target as BooleanBox).value}"
        else -> throw IllegalArgumentException("no log message for kind $kind")
    }
}
