/*
 * Runs one of many small function bodies, chosen by dispatchId, treating param as the captured
 * value and the applied argument as the message, with each branch casting both to the types it
 * expects. Some branches forward the message to a captured lambda and cast its result. Others log
 * a Throwable and schedule follow-up work, query BluetoothService2 about LE audio, create and
 * initialise a Koin feature module, encrypt a copied ConnectedDevice, or map zen mode entities.
 * Case 22 builds a second SwitchFunction with id 23 for its stream's map step. Any id without its
 * own branch, such as 4, 5, 17 or 18, falls into the else branch.
 */
package app.melody.dispatch

import com.oplus.melody.model.repository.earphone.DressBySeriesLoader
import com.oplus.melody.model.repository.earphone.EarphoneInfo
import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO
import com.oplus.melody.ui.component.detail.connectioninfo.ConnectionInfoItem
import dress.DressSeriesLoader
import app.detail.ConnectionStateSnapshot
import dispatch.DispatchRunnable
import android.content.Context
import android.os.Bundle
import app.feature.FeatureModule
import com.oplus.melody.common.data.DataCopier
import app.callbacks.CaseFilter
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment
import com.oplus.melody.model.db.ConnectedDevice
import com.oplus.melody.model.db.ConnectedDeviceEncryptDao
import com.oplus.melody.model.db.DbEncryptUtil
import com.oplus.melody.model.db.ZenModeInformationEntity
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2
import com.oplus.melody.ui.component.control.BaseEarControlFragment
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel
import com.oplus.melody.ui.component.detail.sound.main.SoundMainActivity
import com.oplus.melody.ui.component.tutorialguide.spatialaudio.TutorialGuideSpatialAudioActivity
import core.ErrorUtils
import app.guide.sound.DispatchLambda
import app.async.MelodyThreads
import app.bluetooth5.BluetoothService2
import firmware.FirmwareRetryRunnable
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.lookup.LookupTable
import org.koin.core.qualifier.named
import org.koin.core.context.GlobalContext
import strings.StringBuilders
import java.io.File
import java.util.concurrent.CompletionStage
import java.util.function.Function

/**
 * Runs one of several function bodies, selected by [dispatchId], with [param] as the captured value.
 */
class SwitchFunction(
    val dispatchId: Int,
    val param: Any?
) : Function<Any?, Any?> {

    /**
     * The id fixes which types param and message must have. A wrong pairing fails with
     * ClassCastException at the cast inside the branch, not when the object is constructed.
     */
    override fun apply(message: Any?): Any? {
        when (dispatchId) {
            0 -> {
                // The lambda's result is returned unchanged, with no cast.
                return (param as DispatchLambda).invoke(message)
            }
            1 -> {
                val error = message as Throwable?
                val pageType = TutorialGuideSpatialAudioActivity.PAGE_TYPE
                val cause = error?.cause
                // The cause of the error is logged rather than the error itself, so a null error
                // or a null cause reaches the logger as null.
                LogUtil2.logException("TutorialGuideSpatialAudioActivity", "fetchResource", cause)
                // The result is the Boolean returned by Handler.post, which tells whether the
                // runnable was queued on the main thread.
                return MelodyThreads.MainThread.mainHandler.post(
                    DispatchRunnable(3, param as TutorialGuideSpatialAudioActivity)
                )
            }
            2 -> {
                // A lambda result that is neither null nor an Int throws ClassCastException here.
                return (param as (Any?) -> Any?).invoke(message) as Int?
            }
            3 -> {
                // The message is the Bluetooth service, and the fragment supplies the address
                // whose LE audio state is queried.
                return (message as BluetoothService2).isLeAudioOpen((param as BaseEarControlFragment).deviceAddress)
            }
            6 -> {
                return (param as (Any?) -> Any?).invoke(message) as CompletionStage<*>?
            }
            7 -> {
                val error = message as Throwable?
                LogUtil2.logException((param as ControlGuideViewModel).tag, "loadControlGuideResource", error)
                return null
            }
            8 -> {
                return (param as (Any?) -> Any?).invoke(message) as CompletionStage<*>?
            }
            9 -> {
                return (param as (Any?) -> Any?).invoke(message)
            }
            10 -> {
                // This is the same query as case 3, with the address taken from the connection
                // snapshot instead of a fragment.
                return (message as BluetoothService2).isLeAudioOpen((param as ConnectionStateSnapshot).getAddress())
            }
            11 -> {
                val error = message as Throwable?
                val pageType = SoundMainActivity.PAGE_TYPE
                // The failure is logged at level 5 with the activity's tag, and null is returned,
                // so the caller gets no value.
                LogUtil2.logWithLevel(
                    5,
                    (param as SoundMainActivity).getTag(),
                    "getVideoFirstFrame failed, but continue",
                    error
                )
                return null
            }
            12 -> {
                // A null name throws NullPointerException at the !! below, before Koin is
                // consulted.
                val name = message as String?
                val qualifier = named(name!!)
                val componentClass = FeatureModule::class
                // The branch throws IllegalStateException when Koin has not been started, rather
                // than returning null.
                val application = GlobalContext.getKoinApplicationOrNull()
                    ?: throw IllegalStateException("KoinApplication has not been started")
                val component = application.koin
                    .getOrNull<FeatureModule>(componentClass, qualifier, null)
                if (component != null) {
                    // init runs only on a module that was found, using the Context held as param.
                    component.init(param as Context)
                } else {
                    LogUtil2.logWarn("BusinessCenter", "Failed to create $name")
                }
                return component
            }
            13 -> {
                val error = message as Throwable?
                LogUtil2.logException("FirmwareUpgradeFragment", "checkFirmware fail", error)
                val fragment = param as FirmwareUpgradeFragment
                fragment.setCurrentState(1)
                fragment.timeOutDialog?.dismiss()
                // The error code decides which retry runnable is posted below.
                val errorCode = ErrorUtils.getErrorCode(error)
                // The fragment is set to state 1 and its loading dialog closed first. After 1500 ms on
                // its handler, error codes 304 and 404 show the device as up to date and any other
                // code shows the failure with the check button for another try.
                if (errorCode != 304 && errorCode != 404) {
                    fragment.mHandler?.postDelayed(FirmwareRetryRunnable(fragment, 0), 1500L)
                } else {
                    fragment.mHandler?.postDelayed(FirmwareRetryRunnable(fragment, 1), 1500L)
                }
                return null
            }
            14 -> {
                return (param as DataMapper).invoke(message) as EarphoneInfo?
            }
            15 -> {
                return ConnectionInfoItem.applyDevices(param as ConnectionInfoItem, message as BluetoothService2?)
            }
            16 -> {
                val items = message as Array<LookupTable.Query.Match>
                val selection = param as LookupTable.Query
                val index = selection.index
                // The index is checked against the incoming array's size and the entries' size. A
                // negative or too-large index returns null instead of throwing.
                return if (index >= 0 && index < items.size && index < selection.entries.size) selection.entries[index] else null
            }
            19 -> {
                // The result is the key, a colon, then the Bundle value stored under that key.
                val key = message as String?
                return StringBuilders.concat(key, ":").append((param as Bundle).get(key)).toString()
            }
            20 -> {
                return DiagnosisUpgradeFragment.handleUpgradeError(param as DiagnosisUpgradeFragment, message as Throwable?)
            }
            21 -> {
                val device = message as ConnectedDevice
                param as ConnectedDeviceEncryptDao
                // The MAC address is encrypted only on the result of copyOf, and setMacAddress is
                // never called on the incoming device.
                val copy = DataCopier.copyOf(device, ConnectedDevice::class.java)
                copy.setMacAddress(DbEncryptUtil.encrypt(device.getMacAddress()))
                return copy
            }
            22 -> {
                val info = message as ZenModeInfoDO?
                return (param as ZenModeRepository2).infoEntities.stream()
                    .filter(CaseFilter(6, info))
                    .map(SwitchFunction(23, info))
            }
            23 -> {
                // Here param is the ZenModeInfoDO captured by case 22, and message is each entity
                // that passed the filter.
                val entity = message as ZenModeInformationEntity?
                return ZenModeInformationEntity.covertToZenModeInformationEntity(param as ZenModeInfoDO?, entity)
            }
            24 -> {
                return (param as (Any?) -> Any?).invoke(message) as File?
            }
            25 -> {
                return (param as DispatchLambda).invoke(message) as DressSeriesDTO?
            }
            26 -> {
                return (param as DispatchLambda).invoke(message)
            }
            27 -> {
                // The loader's result must be a DressBySeriesDTO or null, or the cast throws.
                return (param as DressBySeriesLoader).invoke(message) as DressBySeriesDTO?
            }
            28 -> {
                return (param as DressSeriesLoader).invoke(message) as DressSeriesDTO?
            }
            else -> {
                (param as DispatchLambda).invoke(message)
                // The lambda's result is discarded, and every unmatched id returns the fixed
                // string "ok".
                return "ok"
            }
        }
    }
}
