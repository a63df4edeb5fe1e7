/*
 * Handles the Continue button of the mutex notice dialog. It ignores repeated taps, dismisses the
 * shared dialog, then starts an asynchronous earphone request. The request chosen depends on the
 * host package and the lowLatencyDisabled flag. When the request's future completes, a MutexTask
 * built from mutexType, callback and address is passed on through SwitchConsumer.
 */
package app.gamemode

import android.content.DialogInterface
import app.devicecard4.SwitchConsumer
import app.guide.sound.DispatchLambda
import app.oneshot.FlagLogSupplier
import app.ai.helpers.OperatorUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.ui.component.detail.gamemode.GameSetViewModel
import java.util.concurrent.CompletableFuture
import melody.task.MutexTask
import carousel.dress.ui.ResultMapper

class MutexDialogClickListener: DialogInterface.OnClickListener {

    val viewModel: GameSetViewModel
    val address: String
    val lowLatencyDisabled: Boolean
    val mutexType: Int
    val callback: GameSoundMutexHelper.MutexDialogListener

    constructor(viewModel: GameSetViewModel,address: String,lowLatencyDisabled: Boolean,mutexType: Int,callback: GameSoundMutexHelper.MutexDialogListener) {
        this.viewModel = viewModel
        this.address = address
        this.lowLatencyDisabled = lowLatencyDisabled
        this.mutexType = mutexType
        this.callback = callback
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A tap judged repeated returns before anything else, so the dialog stays open and no
        // request is sent.
        if (OperatorUtils.isRepeatedOperation(0)) {
            LogUtils.w("GameSoundMutexHelper", "isFastDoubleClick return")
            return
        }
        // The dialog is dismissed through the shared helper field rather than the dialog argument.
        GameSoundMutexHelper.mutexDialog?.dismiss()
        LogUtils.i("GameSoundMutexHelper", "dealMutexNoticeDialog setPositiveButton")

        val future: CompletableFuture<*>
        val viewModel1 = viewModel
        val deviceAddress = address
        val isLowLatencyDisabled = lowLatencyDisabled
        LogUtils.d("GameSetViewModel", FlagLogSupplier(4,isLowLatencyDisabled))
        // For one host package, the main game mode is always switched off. Elsewhere, a disabled
        // low-latency state also switches it off but chains a follow-up step through thenCompose,
        // and an enabled state calls setMutexState(0, address) instead.
        if ("com.oneplus.twspods" == AppContext.context.packageName) {
            future =
                EarphoneRepository.getInstance().setGameModeMainEnable(deviceAddress, false, 40, false)
        } else if (isLowLatencyDisabled) {
            val completableFuture =
                EarphoneRepository.getInstance().setGameModeMainEnable(deviceAddress, false, 40, false)
                    .thenCompose(ResultMapper(19, DispatchLambda(17, viewModel1, deviceAddress)) as java.util.function.Function<Any?, java.util.concurrent.CompletionStage<Any?>>)
            future = completableFuture
        } else {
            future = viewModel1.setMutexState(0, deviceAddress)
        }
        // Whichever path was taken, the same completion step runs. It fires only after the chosen
        // future completes.
        future.thenAccept(SwitchConsumer(13,MutexTask(mutexType, callback, address, 3)))
    }
}
