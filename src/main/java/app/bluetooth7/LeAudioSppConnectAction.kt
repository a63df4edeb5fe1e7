/*
 * Handles completion for the two-step SPP-over-LE connect started by LeAudioConnectHelper, with
 * one class serving both steps, chosen by mode. In mode 0 it reads the set command's result and,
 * unless the scenario is blocked, calls setFunction(address, true), whose completion goes to a new
 * instance in mode 1. In mode 1 it decides between cancel, success, retry and final failure. It
 * reports to the callback on the main thread and sends a CallbackTask to the common pool. All
 * fields are immutable and are copied into the next instance.
 */
package app.bluetooth7

import android.bluetooth.BluetoothProfile
import app.async.MelodyThreads
import app.async.SppConnectCallback
import app.bluetooth2.DispatchTask
import app.bluetooth7.LeAudioConnectHelper.ConnectCallback
import app.func.TwoArgFunction
import app.gamemode.ActionConsumer
import app.logging2.CallbackTask
import meltetec.TaskRunnable
import app.zenmode.ActionCompletion
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.concurrent.CancellationException
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

class LeAudioSppConnectAction private constructor(
    // 0: result of the LE audio action command, 1: result of the spp connection
    private val mode: Int,
    private val address: String,
    private val startTime: Long,
    private val connectionState: Int?,
    private val funType: ToneType.ScenarioType,
    private val retry: Boolean,
    private val notifyOnFail: Boolean,
    private val callback: ConnectCallback?
) : TwoArgFunction {

    /**
     * Builds a mode-1 instance; startTime coming second, before funType, is what tells it apart
     * from the mode-0 constructor.
     */
    constructor(
        address: String,
        startTime: Long,
        connectionState: Int?,
        funType: ToneType.ScenarioType,
        retry: Boolean,
        notifyOnFail: Boolean,
        callback: ConnectCallback?
    ) : this(1, address, startTime, connectionState, funType, retry, notifyOnFail, callback)

    /**
     * Mode-0 instance, created by LeAudioConnectHelper.connectSpp.
     */
    constructor(
        address: String,
        funType: ToneType.ScenarioType,
        callback: ConnectCallback?,
        startTime: Long,
        connectionState: Int?,
        retry: Boolean,
        notifyOnFail: Boolean
    ) : this(0, address, startTime, connectionState, funType, retry, notifyOnFail, callback)

    /**
     * Both arguments come from whenComplete and are cast here; a null result gives status -1, and
     * every path returns Unit.
     */
    override fun invoke(result: Any?, error: Any?): Any? {
        if (mode == 0) {
            val addressStatus = result as EarphoneAddressStatus?
            val throwable = error as Throwable?
            val status = addressStatus?.setCommandStatus ?: -1
            LogUtil2.e(
                "m_spp_le.LeAudioConnectSppManager",
                "directConnectSpp.setLeAudioAction.whenComplete, addr: " + address +
                        ", status: " + status, throwable
            )
            val functionType = funType.type
            // The step stops only when the type is one of the three named scenarios and the status
            // is 18, 8 or 9. For example, "personalTone" with status 8 stops, while "personalTone"
            // with status 0, another type with status 8, or a null result (status -1) goes on.
            if (functionType != "firmwareUpdate" && functionType != "personalTone" && functionType != "collectLogs"
                || status != 18 && status != 8 && status != 9
            ) {
                // If setFunction returns null, no completion is attached and no further step runs.
                EarphoneRepository2.getInstance().setFunction(address, true)?.whenComplete(
                    ActionCompletion(
                        LeAudioSppConnectAction(
                            address,
                            startTime,
                            connectionState,
                            funType,
                            retry,
                            notifyOnFail,
                            callback
                        ), 3
                    )
                )
            } else {
                LogUtil2.w(
                    "m_spp_le.LeAudioConnectSppManager",
                    "directConnectSpp.setLeAudioAction failed funType: " + functionType + ", status: " + status
                )
                // When blocked, the callback gets the raw status on the main thread, and the
                // CallbackTask gets -4.
                MelodyThreads.runOnMain(CallbackRunnable(callback, address, status, 1))
                ForkJoinPool.commonPool().execute(CallbackTask(address, funType.kind, -4, 1))
            }
            return Unit
        }

        val addressStatus = result as EarphoneAddressStatus?
        val throwable = error as Throwable?
        val status = addressStatus?.setCommandStatus ?: -1
        // The device state is read again after the command, so success can be judged by the live
        // connection.
        val rep = EarphoneRepository2.getInstance()
        val newDevice = rep.getEarphoneByAddress(address)
        val newState = newDevice?.sppOverGattConnectionState
        LogUtil2.e(
            "m_spp_le.LeAudioConnectSppManager",
            "directConnectSpp.whenComplete, addr: " + address +
                    ", newState: " + newState +
                    ", status: " + status, throwable
        )
        // A cancel is detected by the cause's type, or by the cause's message matching a fresh
        // CancellationException's toString. In that case nothing is reported.
        val isCancel = throwable?.cause is CancellationException ||
                throwable?.cause?.message == CancellationException().toString()
        if (isCancel) {
            LogUtil2.d(
                "m_spp_le.LeAudioConnectSppManager",
                "directConnectSpp cancel, addr: " + LogUtil2.maskAddress(address)
            )
            return Unit
        }

        val funId = funType.kind
        // Success needs either a connected live state or an error-free status of 0. For example,
        // status -1 with newState CONNECTED still counts as success.
        val isSuccess =
            (newState != null && newState == BluetoothProfile.STATE_CONNECTED) || (throwable == null && status == 0)
        if (isSuccess) {
            LogUtil2.i(
                "m_spp_le.LeAudioConnectSppManager", "directConnectSpp.callback1 connected ok, " +
                        "addr: " + LogUtil2.maskAddress(address) +
                        ", cost time: " + (System.currentTimeMillis() - startTime)
            )
            // The success callback is delayed 0 ms if the link was connected before the attempt,
            // and 1000 ms otherwise.
            MelodyThreads.MainHandlerHolder.HANDLER.postDelayed(
                CallbackRunnable(callback, address, 0, 0),
                TimeUnit.SECONDS.toMillis(
                    if (connectionState != null && connectionState == BluetoothProfile.STATE_CONNECTED) {
                        0L
                    } else {
                        1L
                    }
                )
            )
            // When the link was already connected before the attempt, no CallbackTask is sent.
            if (connectionState != null && connectionState == BluetoothProfile.STATE_CONNECTED) {
                return Unit
            }
            // Success code 1 when a retry was allowed, 3 when not.
            ForkJoinPool.commonPool().execute(
                CallbackTask(
                    address,
                    funId,
                    if (retry) {
                        1
                    } else {
                        3
                    },
                    1
                )
            )
            return Unit
        }

        // The failure code (-1 with retry, -3 without) is sent before the retry decision, so every
        // non-cancelled failure is recorded.
        ForkJoinPool.commonPool().execute(
            CallbackTask(
                address,
                funId,
                if (retry) {
                    -1
                } else {
                    -3
                },
                1
            )
        )
        if (retry) { // 失败后的加急重连
            LogUtil2.i("m_spp_le.LeAudioConnectSppManager", "retryConnectSpp, addr: " + LogUtil2.maskAddress(address))
            // The retry's completion goes to SppConnectCallback instead of this class, and the
            // callback is passed on to it rather than notified here.
            rep.setFunction(address, true)?.whenComplete(
                ActionConsumer(
                    4, SppConnectCallback(
                        address,
                        notifyOnFail,
                        funType,
                        callback,
                    )
                )
            )
            return Unit
        }

        // notifyOnFail only matters when no retry was made.
        if (notifyOnFail) {
            MelodyThreads.runOnMain(TaskRunnable(10))
        }
        LogUtil2.i(
            "m_spp_le.LeAudioConnectSppManager",
            "directConnectSpp.callback2, addr: " + LogUtil2.maskAddress(address)
        )
        // Final failure: the callback gets the last status, or -1 when there is no result.
        MelodyThreads.runOnMain(DispatchTask(callback, address, status, 12))
        return Unit
    }
}
