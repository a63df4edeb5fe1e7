/*
 * Collects many small deferred actions into one Runnable. The taskId fixed at construction picks a
 * branch in run(), and each branch casts target to the type it expects. If the id and the target's
 * type disagree, the cast throws ClassCastException when run executes. Any id without its own
 * branch is treated as an RpcMsg and handed to every listener held by HealthRpcHolder. Branches
 * share no state with each other, and the only locking is on the OplusBleRssiManager instance and
 * on the listener collection.
 */
package app.runtime

import android.hardware.SensorManager
import app.async.FeatureOptions
import app.download.DebugMessageSupplier
import app.qualifier.AcLog
import app.state2.DeviceStateBase
import app.utils.CommonUtils
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.model.scan.OplusBleRssiManager
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseItem
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneSyncUtils
import android.app.Activity
import android.media.SoundPool
import android.os.Bundle
import android.os.Environment
import androidx.fragment.app.FragmentActivity
import app.collectlogs.CollectLogsFragment
import datacollect.DataCollectRepository
import ui.deviceinfo.DeviceInfoFragment
import app.dress.PersonalDressDetailFragment
import app.earphone.ui.DropDetectionFragment
import app.guide.sound.LogMessageSupplier
import app.health.HealthRpcHolder
import earbuds.EarbudsUtils
import com.heytap.health.rpc.RpcMsg
import com.heytap.health.rpc.g_2
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.AppInitUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment
import com.oplus.melody.model.db.DbEncryptUtil
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import zenmode.scene.RequestCallback2
import app.devicecard.NameAndBatteryInfoItem
import java.io.File
import java.util.Collections

/** Runs one of several posted tasks on [target], selected by [taskId]. */
class DispatchRunnable(
    val taskId: Int,
    val target: Any
) : Runnable {

    /**
     * Runs exactly one branch per call, and the branch returns nothing. Posting the same instance
     * twice repeats its action.
     */
    override fun run() {
        when (taskId) {
            2 -> {
                val view = target as NameAndBatteryInfoItem
                // The safe call skips hiding when statusInfoViews is null.
                view.statusInfoViews?.setShowing(false)
            }

            3 -> {
                val view = target as CollectLogsItem
                CollectLogsItem.onDelayedUpdate(view)
            }

            5 -> (target as androidx.media3.session.MediaController).release()

            9 -> {
                val infoFragment = target as DeviceInfoFragment
                // The box serial number and the MAC address are each encrypted before the async
                // save. The two saves are issued one after the other, and neither waits for the
                // other.
                DataCollectRepository.saveDataAsync(18, 1, DbEncryptUtil.encrypt(infoFragment.boxSn))
                DataCollectRepository.saveDataAsync(4, 1, DbEncryptUtil.encrypt(infoFragment.macAddress))
            }

            10 -> {
                val fragment = target as VoiceAssistFragment2
                // The speech SDK call happens only when speechEnabled is true; otherwise the task
                // does nothing.
                if (fragment.speechEnabled) {
                    val appContext = AppContext.context
                    com.heytap.speechassist.conversation.sdk.a_2.i(
                        appContext,
                        fragment.speechCallback,
                        4
                    )
                }
            }

            12 -> {
                val resultJob = target as Bundle
                // The safe call skips null entries in the returned collection, so every non-null
                // callback gets the same Bundle.
                for (callback in com.heytap.speechassist.conversation.sdk.a_2.c()) {
                    callback?.onResult(resultJob)
                }
            }

            15 -> {
                val ctx: Activity = target as FragmentActivity
                // Any exception from clearing the window flag is logged under the clearScreenOn
                // tag instead of being thrown out of run.
                try {
                    ctx.window.clearFlags(0x80)
                } catch (e: Exception) {
                    LogUtil2.error("PhoneUtils", "clearScreenOn", e)
                }
            }

            17 -> DiagnosisBoxButtonFragment.checkDoneOk(target as DiagnosisBoxButtonFragment)

            20 -> (target as SoundPool).release()

            21 -> {
                val om = target as OplusBleRssiManager
                // Locking on the manager makes the null check and the store of mSensorManager one
                // step. Without it, two tasks could both see null and register the listener twice.
                synchronized(om) {
                    // A non-null mSensorManager means registration already succeeded, so a repeat
                    // task does nothing.
                    if (om.mSensorManager == null) {
                        val sdk23 = FeatureOptions.sdk23Support
                        // When sdk23Support is true, this passes on its own. Otherwise both
                        // rssiDistanceBalanced and rssiDistanceSupport must be true. For example,
                        // sdk23 false, balanced true and support false takes the "Balance not
                        // supported" path.
                        if ((sdk23 || FeatureOptions.rssiDistanceBalanced) && (sdk23 || FeatureOptions.rssiDistanceSupport)) {
                            if (om.mContext == null) {
                                LogUtil2.warn("OplusBleRssiManager", "registerSensor failed, mContext is null")
                            } else if (!DeviceStateBase.getInstance().isScreenInteractive()) {
                                LogUtil2.warn("OplusBleRssiManager", "registerSensor failed, screen off")
                            } else {
                                val sensorManager = om.mContext!!.getSystemService("sensor") as SensorManager?
                                if (sensorManager == null) {
                                    LogUtil2.warn("OplusBleRssiManager", "registerSensor failed, mSensorManager is null")
                                } else {
                                    val gyro = sensorManager.getDefaultSensor(3)
                                    if (gyro == null) {
                                        LogUtil2.warn("OplusBleRssiManager", "registerSensor failed, gyroSensor is null")
                                    } else if (sensorManager.registerListener(om, gyro, 3, 100)) {
                                        // mSensorManager is stored only after registerListener
                                        // returns true. Every failure path leaves it null, so a
                                        // later run tries again.
                                        om.mSensorManager = sensorManager
                                        LogUtil2.debug("OplusBleRssiManager", "registerSensor, success")
                                    } else {
                                        LogUtil2.warn("OplusBleRssiManager", "registerSensor, failure")
                                    }
                                }
                            }
                        } else {
                            LogUtil2.debug("OplusBleRssiManager", "registerSensor failed, Balance not supported")
                        }
                    }
                }
            }
            22 -> {
                val item = target as PersonalNoiseItem
                PersonalNoiseItem.onDelayedRefresh(item)
            }
            23 -> {
                val presenter = target as ZenModeSceneSyncUtils
                // The target name joins productId and sceneId with a fixed -1 suffix. For example,
                // product "P1" and scene 5 give P1_5_-1.bin in the zen mode directory.
                val localPath = File(
                    CommonUtils.getZenModeDir(AppContext.context),
                    "${presenter.productId}_${presenter.sceneId}_-1.bin"
                )
                val noiseRes = presenter.viewModel.resourceConfig
                // When resourceConfig is null, the let yields null and that null is passed as the
                // copy source.
                FileUtils.copy(
                    noiseRes?.let { AcLog.getResourceFile(AppContext.context, it.defaultWhiteNoise, it.rootPath) },
                    localPath
                )
                LogUtil2.debugLazy("ZenModeScenePresenter", LogMessageSupplier(localPath, 2))

                val localMusic = File(
                    CommonUtils.getZenModeDir(AppContext.context),
                    "${presenter.productId}_${presenter.sceneId}_-1.mp3"
                )
                // resourceConfig is read again instead of reusing noiseRes. The music copy follows
                // the same naming and null rules as the white-noise copy.
                val audioRes = presenter.viewModel.resourceConfig
                FileUtils.copy(
                    audioRes?.let { AcLog.getResourceFile(AppContext.context, it.defaultMusic, it.rootPath) },
                    localMusic
                )
                LogUtil2.debugLazy("ZenModeScenePresenter", DebugMessageSupplier(localMusic, 3))
            }
            24 -> {
                val fragment = target as PersonalDressDetailFragment
                val jobRef = fragment.mViewModel.applyFuture
                // Progress is shown and both buttons are hidden only while an apply future exists
                // and has not finished. A null or finished future leaves the views unchanged.
                if (jobRef != null && !jobRef.isDone) {
                    fragment.mApplyProgress.visibility = 0
                    fragment.mApplyBtn.visibility = 8
                    fragment.mInUseBtn.visibility = 8
                }
            }

            25 -> {
                val resultList = ArrayList<String>()
                // The builder yields a separator-wrapped relative path ending in an earbuds folder
                // under the Downloads directory name. It is then appended to the external storage
                // root.
                val path = StringBuilder()
                    .append(File.separator)
                    .append(Environment.DIRECTORY_DOWNLOADS)
                    .append(File.separator)
                    .append("earbuds")
                    .append(File.separator)
                    .toString()
                val out = EarbudsUtils.listOrCreateFiles("${Environment.getExternalStorageDirectory()}$path")

                val fragment = target as CollectLogsFragment
                // When the listing is null, resultList stays empty. The adapter is then cleared
                // and the edit button disabled below.
                if (out != null) {
                    // Newest-last listing, shown in reverse order
                    val files: List<File> = if (out.isEmpty()) emptyList<File>()
                        else out.filterNotNull().toMutableList().also { Collections.reverse(it) }
                    // productId is read again for every file. While it is null, each file is
                    // logged and none is added.
                    for (file in files) {
                        val currentArea = fragment.productId
                        if (currentArea != null) {
                            // Matching is a plain prefix test on the file name. For example,
                            // productId "A1" accepts "A1_log.zip" and rejects "B2_log.zip".
                            if (file.name.startsWith(currentArea)) {
                                resultList.add(file.name)
                                LogUtil2.debugLazy("CollectLogsFragment", LogMessageSupplier(file, 6))
                            }
                        } else {
                            LogUtil2.info("CollectLogsFragment", "refreshListData, productId is null, file: $file")
                        }
                    }
                }
                val adapter = fragment.adapter
                // The adapter's items are replaced wholesale, never merged, and then a full
                // refresh is requested.
                adapter.items = resultList
                adapter.notifyDataSetChanged()
                // The edit button is enabled only when at least one file matched.
                fragment.editButton.isEnabled = resultList.isNotEmpty()
            }

            26 -> AppInitUtils.initialize(target as MelodyApplication, 0)

            27 -> (target as DropDetectionFragment).showNotificationPermissionDialog()

            28 -> (target as RequestCallback2).callback.onComplete()

            else -> {
                // The fallback branch for every unlisted id, including 0, 1, 4 and the other gaps.
                val msg = target as RpcMsg
                val watchers = ArrayList<Any>()
                // The listeners are copied under the lock and called outside it. Callbacks
                // therefore run without holding the lock, and changes to the listener collection
                // during delivery do not affect this pass.
                synchronized(HealthRpcHolder.msgListeners) {
                    watchers.addAll(HealthRpcHolder.msgListeners)
                }
                // Each copied listener is cast to g_2, so a listener of any other type throws and
                // stops delivery to the listeners after it.
                for (o in watchers) {
                    (o as g_2).a(msg)
                }
            }
        }
    }
}
