/*
 * Lets other apps drive and read the last connected earphone through a content provider: call()
 * sets the spatial type, the noise reduction mode, the control mode or wear watching, and query()
 * returns one-row cursors with the current spatial type, noise mode, active device or wear state.
 * Outcomes come back as change notifications on the authority URI, whose flags are a code
 * registered in onCreate() plus low bits for success, entering or ear-in. Entering control mode
 * registers observers on the earphone repository, which then report wear changes and button
 * gestures the same way. Requests act only on the earphone whose address, and for call() also
 * name, match the caller's.
 */
package com.oplus.melody.provider

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.ContentObserver
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneButtonConfig
import com.oplus.melody.model.repository.earphone.ControlRequest
import com.oplus.melody.ui.component.detail.spatialaudio.PhoneSpatialAudioVM
import app.download.DownloadRepository
import app.feature.FeatureType
import app.guide.GuideInfo
import app.guide.GuidePageInfo
import app.ai.helpers.SpatialUtils
import app.ai.helpers.ZipConfigUtils
import app.async.LiveDataHelper
import app.async.LiveDataRecord
import app.util.SharedUtils
import app.devicecard4.WhitelistRepository
import java.io.File
import java.util.Collections
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import java.util.function.BiConsumer
import java.util.function.Consumer
import java.util.function.Function
import java.util.function.Supplier

/**
 * Holds the state shared by the request handlers and the repository observers: the last earphone
 * seen for wear comparison, the two observer handles that are dropped before new ones are
 * registered, a cache of noise modes by address, and the spatial model built on first use.
 * Handlers run on the caller's thread, and their follow-up work runs in future callbacks and on
 * the common pool.
 */
class EarphoneControlProvider() : ContentProvider() {
    /**
     * The last earphone handed to onActiveEarphoneChanged. Each new ear status is compared with
     * this one's, so while it is null the first update with a status always counts as a wear
     * change and is notified.
     */
    private var activeEarphone: EarphoneDTO? = null
    /**
     * Handle of the observer on every earphone update. setEnterControlMode and
     * setWearingListenerStatus remove the old record before storing a new one, so this field holds
     * at most one registration at a time.
     */
    private var activeEarphoneLiveDataRecord: LiveDataRecord<EarphoneDTO>? = null
    /**
     * Noise reduction modes keyed by the address passed to checkNoiseModeList. A missing or empty
     * list is looked up again from the whitelist on the next check, so only a non-empty list is
     * kept for good.
     */
    private val noiseModeListMap: HashMap<String, MutableList<WhitelistConfigDTO.NoiseReductionMode>> =
        HashMap<String, MutableList<WhitelistConfigDTO.NoiseReductionMode>>()
    /**
     * Handle of the observer on button command results. It is set only when control mode is
     * entered and removed on every control mode result, entering or leaving.
     */
    private var userInteractionLiveDataRecord: LiveDataRecord<EarphoneButtonConfig>? = null
    /**
     * Built once, on the first read of spatialModel. It is null when the SDK level is below 33 or
     * the phone reports no spatial support; callers then use the earphone's own spatial type in
     * query() or the earphone command in setHeadSetSpatialType.
     */
    private val spatialModelDelegate: Lazy<PhoneSpatialAudioVM?> =
        lazy<PhoneSpatialAudioVM?>
            { if (Build.VERSION.SDK_INT >= 33 && SpatialUtils.isPhoneSupportSpatial(null)) {
                val vm = PhoneSpatialAudioVM()
                // requireContext() throws when the provider has no context; the model is only
                // built after onCreate, when the provider is already attached.
                vm.initialize(this@EarphoneControlProvider.requireContext(), "", null)
                vm
            } else {
                null
            } }
    /**
     * UriMatcher(-1) makes match() return -1 for any URI not added in onCreate, which query()
     * sends to its else branch and answers with null.
     */
    private var mUriMatcher: UriMatcher = UriMatcher(-1)

    /**
     * Makes sure noiseModeListMap holds the modes for deviceId. A cached non-empty list ends the
     * check at once; otherwise the whitelist config found by that name is read. No config or no
     * function leaves the cache as it was, and a null mode list from the function stores an empty
     * list that the next call tries to fill again.
     */
    private fun checkNoiseModeList(deviceId: String?) {
        var noiseModeList: MutableList<WhitelistConfigDTO.NoiseReductionMode>? = this.noiseModeListMap.get(deviceId)
        if (noiseModeList != null) {
            if (noiseModeList.isNotEmpty()) {
                return
            }
        }
        val earphoneDevice = WhitelistRepository.getInstance().getConfigByName(deviceId)
        if (earphoneDevice != null) {
            val function = earphoneDevice.getFunction()
            if (function != null) {
                val variables = this.noiseModeListMap
                val emptyList = ArrayList<WhitelistConfigDTO.NoiseReductionMode>()
                // A fresh empty list replaces any empty one cached before, so modes are never
                // appended twice to the same list.
                variables.put(deviceId!!, emptyList)
                noiseModeList = this.noiseModeListMap.get(deviceId)
                if (noiseModeList != null) {
                    var noiseReductionMode: List<WhitelistConfigDTO.NoiseReductionMode>? =
                        function.getNoiseReductionMode()
                    if (noiseReductionMode == null) {
                        noiseReductionMode = Collections.emptyList<WhitelistConfigDTO.NoiseReductionMode>()
                    }
                    // The whole mode list of the function is copied in its order, which is the
                    // order the index lookups below work on.
                    noiseModeList.addAll(noiseReductionMode!!)
                    return
                } else {
                    return
                }
            } else {
                return
            }
        } else {
            return
        }
    }

    /**
     * Fills the cache for deviceId first, then asks EarphoneUtils.findNoiseModeIndex for the
     * position of modeType in that cached list. setNoiseReduction treats a negative result as a
     * mode the earphone does not offer and sends nothing.
     */
    private fun getNoiseReductionIndex(deviceId: String?, modeType: Int): Int {
        this.checkNoiseModeList(deviceId)
        val nrIndex: Int =
            EarphoneUtils.findNoiseModeIndex(modeType, this.noiseModeListMap.get(deviceId))
        LogUtil2.debug(
            TAG,
            { "getNoiseReductionIndex, type: " + modeType + ", index: " + nrIndex })
        return nrIndex
    }

    /**
     * Observer of earphone updates while wear is watched. It notifies 1280 plus the ear bits only
     * when the left or right status differs from the last earphone seen, and then always stores
     * the new earphone. An update with no ear status is stored without a notification, so the next
     * update that has a status is compared with a null one and counts as changed.
     */
    private fun onActiveEarphoneChanged(it: EarphoneDTO) {
        val earStatus: EarStatusDTO? = it.getEarStatus()
        if (earStatus != null) {
            val activeEarphone1: EarphoneDTO? = this.activeEarphone
            if (this.wearChanged(
                    if (activeEarphone1 != null) activeEarphone1.getEarStatus() else null,
                    earStatus
                )
            ) {
                // Flags: 0x10 marks the left ear in, 0x1 the right ear in
                val leftInEar = if ((earStatus.getLeftStatus() and 2) == 2) 16 else 0
                // Bit value 2 of each status is read as in ear, the same test query() uses for
                // ear_left and ear_right; left status 3 and right status 1 give 16 and 0.
                val rightInEar = if ((earStatus.getRightStatus() and 2) == 2) 1 else 0
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.info(
                        TAG,
                        "wear Changed=true, name: " + it.getName() + ", addr: " + it.getMacAddress() + ", leftInEar: " + leftInEar + ", rightInEar: " + rightInEar + ", earStatus: " + earStatus)
                }
                // 1280 is CODE_METHOD_CONTROL_WEAR. Both ears in give 1280 + 16 + 1 = 1297
                // (0x511), only the right ear 1281, and no ear 1280.
                notifyProviderChanged(context, leftInEar + rightInEar + 1280)
                // Storing after notifying means the next update is compared with the status just
                // reported.
                activeEarphone = it
                return
            }
        }
        if (LogUtil2.isDebugEnabled()) {
            val name: String = it.getName()
            val macAddress: String = it.getMacAddress()
            val activeEarphone2: EarphoneDTO? = this.activeEarphone
            LogUtil2.info(
                TAG,
                "wear Changed=false, name: " + name + ", addr: " + macAddress + ", oldL: " + (if (activeEarphone2 != null) activeEarphone2.getEarStatus() else null) + ", earStatus: " + earStatus)
        }
        activeEarphone = it
    }

    /**
     * Observer of button command results while in control mode. Each gesture action is turned into
     * its CODE_METHOD_CONTROL_* value plus 1 and notified, so an observer reads the gesture from
     * the flags. Action -1 returns before anything is logged; 5 and any other unlisted value send
     * nothing and are logged with an empty action name.
     */
    private fun onUserInteractionChanged(interaction: EarphoneButtonConfig) {
        var action: String = ""
        if (interaction.action == -1) {
            return
        }
        // 1 click gives 1537, 2 double click 1793, 3 triple click 2817, 4 long press 2561, 6 super
        // long press 3073, 7 touch up 2049 and 8 touch down 2305; each is the code added in
        // onCreate with the low bit set.
        when (interaction.action) {
            1 -> {
                notifyProviderChanged(context, 1537)
                action = "CLICK"
            }

            2 -> {
                notifyProviderChanged(context, 1793)
                action = "DOUBLE_CLICK"
            }

            3 -> {
                notifyProviderChanged(context, 2817)
                action = "TRIPLE_CLICK"
            }

            4 -> {
                notifyProviderChanged(context, 2561)
                action = "LONG_PRESS"
            }

            6 -> {
                notifyProviderChanged(context, 3073)
                action = "SUPER_LONG_PRESS"
            }

            7 -> {
                notifyProviderChanged(context, 2049)
                action = "TOUCH_UP"
            }

            8 -> {
                notifyProviderChanged(context, 2305)
                action = "TOUCH_DOWN"
            }
        }
        LogUtil2.debug(
            TAG,
            { "userInteractionObserver, action: " + action + ", interaction: " + interaction })
    }

    /**
     * Asks the earphone through setConfigAsync to enter control mode when type is 1 and to leave
     * it for any other type. The rest happens only when the future completes: the result
     * notification, the swap of both observers, the guide functions sent on entering, and the
     * click record. call() returns before any of this runs.
     */
    private fun setEnterControlMode(activeEarphone: EarphoneDTO, type: Int) {
        LogUtil2.debug(
            TAG,
            { "setEnterControlMode, modeType: " + type })
        val future: CompletableFuture<EarphoneAddressStatus?> =
            EarphoneRepository2.getInstance().setConfigAsync(
                activeEarphone.getMacAddress(), type == 1)
        // whenComplete runs the callback on the thread that completes the future, or at once on
        // this thread if the future has already completed.
        future.whenComplete(BiConsumer
        { cmdState, th ->
            LogUtil2.info(
                TAG, StringBuilder().append("setEnterControlMode ok, cmdState: ")
                    .append(cmdState).toString(), th
            )
            // Flags are 1024 plus 16 when entering plus 1 when there is no error and the status is
            // 0. Entering with status 0 gives 1041 (0x411); leaving with any other status or an
            // error gives 1024.
            notifyProviderChanged(
                context,
                (if (type == 1) 16 else 0) + ((if (th == null && cmdState!!.setCommandStatus == 0) 1 else 0) + 1024)
            )
            // Both observers are dropped on every result, so a repeated enter request does not
            // leave a second pair registered.
            this.activeEarphoneLiveDataRecord?.removeObserverOnMainThread()
            this.userInteractionLiveDataRecord?.removeObserverOnMainThread()
            // Only entering registers both observers again and pushes the control guide; after
            // leaving, neither wear nor gestures are reported until another request registers an
            // observer.
            if (type == 1) {
                this.activeEarphoneLiveDataRecord = LiveDataHelper.observeForeverDirect(
                    EarphoneRepository2.getInstance().getEarphoneLiveDataAll(), Observer<EarphoneDTO>
                    { earphoneDTO -> this.onActiveEarphoneChanged(earphoneDTO) })
                this.userInteractionLiveDataRecord =
                    LiveDataHelper.observeForeverDirect(
                        EarphoneRepository2.getInstance().getCommandResultLiveData(), Observer<EarphoneButtonConfig>
                        { interaction: EarphoneButtonConfig -> this.onUserInteractionChanged(interaction) })
                this.setExploreEarphoneFunctions(activeEarphone)
            }
            // The click is recorded on the common pool, off the completion thread: 201 for
            // entering and 200 otherwise. The device name comes from a fresh lookup by address in
            // the repository, not from the earphone object passed in.
            ForkJoinPool.commonPool().execute(Runnable {
                val value: kotlin.String = if (type == 1) "201" else "200"
                val productId = activeEarphone.getProductId()
                val macAddress = activeEarphone.getMacAddress()
                val logString = EarphoneUtils.getDeviceName(
                    EarphoneRepository2.getInstance().getEarphoneByAddress(activeEarphone.getMacAddress()))
                val featureType = FeatureType.NOISE_REDUCE
                SharedUtils.trackFunClick(55,
                    productId,
                    macAddress,
                    logString,
                    value)
            })
        })
    }

    /**
     * Gets the control resource file for the earphone's color and product, parses its GuideInfo
     * and sends one entry per control page with command 1046. A failure in loading, parsing or
     * decoding fails the thenAccept stage and reaches the exceptionally handler, which logs it and
     * sends nothing.
     */
    @SuppressLint("WrongConstant")
    private fun setExploreEarphoneFunctions(activeEarphone: EarphoneDTO) {
        DownloadRepository.getInstance().controlResource(activeEarphone.getColorId(),
            activeEarphone.getProductId()).thenAccept(
            Consumer<File>
            {
                val guideInfo =
                    ZipConfigUtils.parseConfig<GuideInfo>(
                        `it`, GuideInfo::class.java)
                // With no control pages in the guide, nothing is sent at all.
                val jsonOnlyAll: MutableList<GuidePageInfo>? = guideInfo.getControlPages()
                if (jsonOnlyAll != null) {
                    val list = ArrayList<KeyFunctionInfoDTO?>()
                    for (controlPage: GuidePageInfo in jsonOnlyAll) {
                        // Integer.decode reads decimal, hex such as "0x10" and octal with a
                        // leading 0. A string it cannot read throws NumberFormatException, which
                        // stops the whole list for this earphone.
                        val function = Integer.decode(controlPage.getFunction())
                        // A page whose function decodes to -1 adds a null entry, so the list keeps
                        // one slot per page. A page with function "3", ear type "1" and action "2"
                        // adds KeyFunctionInfoDTO(1, its button, 2, 3).
                        list.add(
                            if ((function == null || function.toInt() != -1)) KeyFunctionInfoDTO(
                                Integer.decode(
                                    controlPage.getEarType()), controlPage.getButton(),
                                Integer.decode(controlPage.getAction()), function) else null)
                    }
                    LogUtil2.info(
                        TAG,
                        "setExploreEarphoneFunctions, addr: " + activeEarphone.getMacAddress() + ", list: " + list
                    )
                    // The list goes to the earphone of this address even when every entry is null.
                    EarphoneRepository2.getInstance()
                        .sendDressCommand(1046, AppContext.context,
                            activeEarphone.getMacAddress(), list)
                }
            }).exceptionally(Function<Throwable, Void?>
            { th: Throwable? ->
                LogUtil2.error(
                    TAG,
                    "setExploreEarphoneFunctions error: ",
                    th
                )
                // Returning null ends the chain normally, so the error is only logged and the
                // result of the chain is not used.
                null
            })
    }

    /**
     * Sets the spatial type by one of two paths and notifies 256 plus 1 on success. When the phone
     * supports spatial audio, the phone's spatial model applies the type on the common pool and
     * success means no exception. Otherwise the type goes to the earphone with sendOther, and
     * success also needs status 0. The click is recorded on either path.
     */
    private fun setHeadSetSpatialType(activeEarphone: EarphoneDTO, type: Int) {
        if (SpatialUtils.isPhoneSupportSpatial(null)) {
            val future: CompletableFuture<Any?> = CompletableFuture.supplyAsync<Any?>(Supplier<Any?>
            {
                // Reading spatialModel here builds the model on a common pool thread if no earlier
                // query built it.
                val spatialModel: PhoneSpatialAudioVM? = this.spatialModel
                if (spatialModel != null) {
                    spatialModel.setSpatialType(type, activeEarphone.getMacAddress())
                }
                null
            })
            // The result of the supplier is unused; only whether it threw decides the flags.
            future.whenComplete(BiConsumer
            { _, th ->
                LogUtil2.log(
                    5,
                    TAG,
                    "setHeadSetSpatialType ok, modeType: " + type,
                    th
                )
                // No exception gives 257 (0x101), an exception 256.
                notifyProviderChanged(context,
                    (if (th == null) 1 else 0) + 256)
            })
        } else {
            // This path is taken whenever the phone reports no spatial support, whatever the SDK
            // level.
            val future: CompletableFuture<EarphoneAddressStatus?> = EarphoneRepository2.getInstance()
                .sendOther(type, activeEarphone.getMacAddress())
            future.whenComplete(BiConsumer
            { state, th ->
                LogUtil2.info(
                    TAG,
                    "setHeadSetSpatialType ok, modeType: " + type + ", state: " + state,
                    th
                )
                // Status 0 with no error gives 257; any other status or an error gives 256.
                notifyProviderChanged(context,
                    (if (th == null && state!!.setCommandStatus == 0) 1 else 0) + 256)
            })
        }
        // Type 1 records 101, type 2 records 102 and any other type 100, the same mapping as
        // sendSpatialTypeEvent.
        ForkJoinPool.commonPool().execute(Runnable {
            val value: kotlin.String
            if (type == 1) {
                value = "101"
            } else if (type != 2) {
                value = "100"
            } else {
                value = "102"
            }
            val productId = activeEarphone.getProductId()
            val macAddress = activeEarphone.getMacAddress()
            val logString = EarphoneUtils.getDeviceName(activeEarphone)
            val featureType = FeatureType.NOISE_REDUCE
            SharedUtils.trackFunClick(55,
                productId,
                macAddress,
                logString,
                value)
        })
    }

    /**
     * Switches the earphone to noise reduction mode type only when at least one ear is in, the
     * mode is in its cached list and type differs from the current mode. The index found in the
     * list, not the type, is what sendSetup sends. In every other case 512 is notified at once
     * with no command sent, the same flags as a failed command.
     */
    private fun setNoiseReduction(activeEarphone: EarphoneDTO, type: Int) {
        val earStatus: EarStatusDTO? = activeEarphone.getEarStatus()
        var leastOneInEar = false
        if (earStatus != null && earStatus.leastOneInEar()) {
            leastOneInEar = true
        }
        // This also fills the cache, so the current mode below is read from the same list.
        val nrIndex: Int = this.getNoiseReductionIndex(activeEarphone.getMacAddress(), type)
        // currMode is what EarphoneUtils.getNoiseModeIndex gives for the earphone's mode index and
        // the cached list, and it is compared directly with the requested type.
        val currMode: Int = EarphoneUtils.getNoiseModeIndex(
            activeEarphone.getNoiseReductionModeIndex(),
            this.noiseModeListMap.get(activeEarphone.getMacAddress())
        )
        LogUtil2.debug(
            TAG,
            { "setNoiseReduction, targetMode: " + type + ", currMode: " + currMode + ", leastOneInEar: " + leastOneInEar })
        // With an ear in and a found index, a request for the type that is already current sends
        // nothing and notifies 512.
        if (leastOneInEar && nrIndex >= 0 && type != currMode) {
            EarphoneRepository2.getInstance()
                .sendSetup(nrIndex, activeEarphone.getMacAddress()).whenComplete(
                BiConsumer
                    { state, th ->
                        LogUtil2.info(
                            TAG, "setNoiseReduction ok, cmdState: " + state, th
                        )
                        // 513 (0x201) on status 0 with no error, 512 on an error or any other
                        // status.
                        notifyProviderChanged(
                            this.context,
                            (if (th == null && state!!.setCommandStatus == 0) 1 else 0) + 512
                        )
                        // The click record carries the requested type as a decimal string, for
                        // example "2" for type 2.
                        ForkJoinPool.commonPool().execute(Runnable {
                            val productId = activeEarphone.getProductId()
                            val macAddress = activeEarphone.getMacAddress()
                            val logString = EarphoneUtils.getDeviceName(activeEarphone)
                            val featureType = FeatureType.NOISE_REDUCE
                            SharedUtils.trackFunClick(55,
                                productId,
                                macAddress,
                                logString,
                                type.toString())
                        })
                    })
            return
        }
        // Reached when no ear is in, the mode is not offered or it is already set.
        notifyProviderChanged(this.context, 512)
    }

    /**
     * Type 1 starts watching earphone updates so wear changes are notified, but only when the
     * earphone is the repository's last one; any other type stops that watch. No button observer
     * is touched and no notification reports this request's own outcome.
     */
    private fun setWearingListenerStatus(earphone: EarphoneDTO?, type: Int) {
        LogUtil2.debug(
            TAG,
            { "setWearingListenerStatus, statusType: " + type })
        if (type == 1) {
            // TextUtils.equals treats two nulls as equal. From call() the earphone is the one just
            // read with getLastEarphone(), so this check fails only if the last earphone changed
            // between the two reads.
            if (!TextUtils.equals(EarphoneRepository2.getInstance()
                    .getLastEarphone()?.getMacAddress(), earphone?.getMacAddress())
            ) {
                androidx.media3.session.EarphoneFieldFunction.logIntWithTag(
                    "setWearingListenerStatus, addr not active, statusType: ",
                    type,
                    TAG
                )
                return
            }
            // Removing the old record first keeps a single wear observer even when type 1 is
            // requested twice.
            this.activeEarphoneLiveDataRecord?.removeObserverOnMainThread()
            this.activeEarphoneLiveDataRecord = LiveDataHelper.observeForeverDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveDataAll(),
                Observer<EarphoneDTO>
                { earphoneDTO -> this.onActiveEarphoneChanged(earphoneDTO) })
            return
        }
        // The record stays in the field after its observer is removed.
        val activeEarphoneLiveDataRecord: LiveDataRecord<EarphoneDTO>? =
            this.activeEarphoneLiveDataRecord
        if (activeEarphoneLiveDataRecord != null) {
            activeEarphoneLiveDataRecord.removeObserverOnMainThread()
            return
        }
    }

    /**
     * The first read builds the model through the lazy delegate on whatever thread reads it: a
     * binder thread in query() or a common pool thread in setHeadSetSpatialType. Kotlin's default
     * lazy is synchronized, so the model is built only once.
     */
    private val spatialModel: PhoneSpatialAudioVM?
        get() {
            return this.spatialModelDelegate.value
        }

    /**
     * True when the left or the right status differs. Null statuses compare equal to each other,
     * so null to null is no change, while null to any status, or a status to null, is a change.
     */
    private fun wearChanged(oldStatus: EarStatusDTO?, newStatus: EarStatusDTO?): Boolean {
        if (oldStatus?.getLeftStatus() == newStatus?.getLeftStatus() && oldStatus?.getRightStatus() == newStatus?.getRightStatus()) {
            return false
        }
        return true
    }

    /**
     * Publishes a change on the bare authority URI with the event in the flags, so observers tell
     * events apart by the flags alone. Nothing is sent when context is null or when its package is
     * not the app's own package; an exception from notifyChange is logged and dropped.
     */
    private fun notifyProviderChanged(context: Context?, flags: Int = 0) {
        if (context == null) {
            LogUtil2.w(TAG, "notifyProviderChanged: context is null !")
            return
        }
        val deviceList: List<String> =
            DeviceUtils.deviceList
        if ("com.oplus.melody" == context.getPackageName()) {
            try {
                // This notifyChange overload takes an int of flags and hands it to the observers'
                // onChange; the null observer means no sender is excluded.
                context.getContentResolver().notifyChange(Uri.parse(
                    StringBuilder().append("content://")
                        .append("com.oplus.melody.provider.EarphoneControlProvider")
                        .toString()), null as ContentObserver?, flags)
                LogUtil2.debug(
                    TAG,
                    { "notifyProviderChanged ok, flags: 0x" + Integer.toHexString(flags) })
                return
            } catch (th: Exception) {
                LogUtil2.error(TAG, "notifyProviderChanged, error: ", th)
                return
            }
        }
    }

    /**
     * Entry point for requests from other apps. Name, address and type come from extras, with
     * missing keys read as empty strings and type 0; with no extras at all name and address are
     * null. The request runs only on the repository's last earphone and only when both name and
     * address match it.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val name: String? =
            if (extras != null) extras.getString("name", "") else null
        val addr: String? =
            if (extras != null) extras.getString("address", "") else null
        val type = if (extras != null) extras.getInt("type") else 0
        LogUtil2.info(
            TAG,
            "m_event_start.call method=" + method + ", name: " + name + ", type: " + type + ", extras: " + extras
        )
        val activeEarphone: EarphoneDTO? =
            EarphoneRepository2.getInstance().getLastEarphone()
        // With no last earphone no request runs and null is returned.
        if (activeEarphone == null) {
            LogUtil2.e(TAG, "call activeEarphone is null")
            return null
        }
        // A mismatch of either name or address is logged with masked values and returns null
        // without running anything.
        if (TextUtils.equals(activeEarphone.getName(), name) && TextUtils.equals(
                activeEarphone.getMacAddress(),
                addr
            )
        ) {
            LogUtil2.info(
                TAG,
                "call, type: " + type + ", name: " + name + ", EarName: " + activeEarphone.getName() + ", addr: " + activeEarphone.getMacAddress()
            )
            // Methods are matched by their string. Any other method, including the click and
            // active device names, runs nothing but still reaches super.call.
            when (method) {
                METHOD_SPATIAL -> this.setHeadSetSpatialType(activeEarphone, type)
                METHOD_NOISE_REDUCTION -> this.setNoiseReduction(activeEarphone, type)
                METHOD_CONTROL_MODE -> this.setEnterControlMode(activeEarphone, type)
                METHOD_CONTROL_WEAR -> this.setWearingListenerStatus(activeEarphone, type)
            }
            // The base ContentProvider.call returns null, so the caller gets null on every path;
            // the outcome arrives only as a change notification.
            return super.call(method, arg, extras)
        }
        LogUtil2.e(
            TAG,
            "call name not match, type: " + type + ", name: " + LogUtil2.mask(name) + ", EarName: " + LogUtil2.mask(
                activeEarphone.getName()
            ) + ", addr: " + LogUtil2.mask(addr) + ", EarAddr: " + LogUtil2.mask(activeEarphone.getMacAddress())
        )
        return null
    }

    /**
     * Writes are not supported: delete and update report 0 rows, insert returns no URI and getType
     * gives no MIME type.
     */
    override fun delete(p0: Uri, p1: String?, p2: Array<out String?>?): Int {
        return 0
    }

    override fun getType(p0: Uri): String? {
        return null
    }

    override fun insert(p0: Uri, p1: ContentValues?): Uri? {
        return null
    }

    /**
     * Adds each path under the authority with a code that is a multiple of 256, from 256 (0x100)
     * to 3072 (0xC00), leaving the low byte free for the result and ear bits added to notification
     * flags. query() answers only 256, 512, 768 and 1280; the other codes are used here only as
     * bases of notification flags.
     */
    override fun onCreate(): Boolean {
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider", "melody_method_spatial",
            256
        )
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider",
            "melody_method_noise_reduction", 512
        )
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider",
            "melody_method_active_device", 768
        )
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider", "melody_method_control_mode",
            1024
        )
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider", "melody_method_control_wear",
            1280
        )
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider",
            "melody_method_control_click", 1536
        )
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider",
            "melody_method_control_double_click", 1792
        )
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider",
            "melody_method_control_touch_up", 2048
        )
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider",
            "melody_method_control_touch_down", 2304
        )
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider",
            "melody_method_control_long_press", 2560
        )
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider",
            "melody_method_control_triple_click", 2816
        )
        this.mUriMatcher.addURI(
            "com.oplus.melody.provider.EarphoneControlProvider",
            "melody_method_control_super_long_press", 3072
        )
        LogUtil2.debug(
            TAG,
            { "onCreate ok, AUTHORITIES: com.oplus.melody.provider.EarphoneControlProvider" })
        // Returning true reports the provider as loaded; nothing here depends on the earphone yet.
        return true
    }

    /**
     * Answers reads for four URIs with a single-row cursor; every other URI returns null. Spatial,
     * noise reduction and wear reads need selection "address" with the earphone's address as first
     * selection argument, and a last earphone in connection state 2; each failed check is logged
     * and returns null. The active device read needs only that state. Projection and sort order
     * are ignored.
     */
    override fun query(p0: Uri, p1: Array<out String?>?, p2: String?, p3: Array<out String?>?, p4: String?): Cursor? {
        var matrixCursor: MatrixCursor
        LogUtil2.info(
            TAG,
            "m_event_start.query from " + this.callingPackage + ", uri: " + p0)
        when (this.mUriMatcher.match(p0)) {
            256 -> {
                // selection must equal "address" exactly; any other value, including null, is
                // logged and returns null.
                if (TextUtils.equals("address", p2)) {
                    if (p3 != null) {
                        if (p3.size != 0) {
                            val activeEarphone: EarphoneDTO? =
                                EarphoneRepository2.getInstance().getLastEarphone()
                            if (activeEarphone != null) {
                                // State 2 is the only one accepted; any other state is logged and
                                // returns null.
                                if (activeEarphone.getConnectionState() == 2) {
                                    if (TextUtils.equals(
                                            activeEarphone.getMacAddress(),
                                            p3[0]
                                        )
                                    ) {
                                        // With a spatial model the phone's value wins:
                                        // refreshSpatialType is called, then the live data value
                                        // is read, 0 when it holds none. Without a model the
                                        // earphone's own headset spatial type is reported.
                                        val spatialModel: PhoneSpatialAudioVM? = this.spatialModel
                                        var spatialType: Int = if (spatialModel == null) activeEarphone.getHeadsetSpatialType() else 0
                                        if (spatialModel != null) {
                                            spatialModel.refreshSpatialType()
                                            val value: Int? = spatialModel.spatialTypeLiveData.getValue()
                                            spatialType = if (value != null) value.toInt() else 0
                                        }
                                        // The supported types come from the whitelist config
                                        // matched by product id and name, with duplicates removed
                                        // in first-seen order, so [1, 2, 2] becomes [1, 2]. With
                                        // no config, function or list the value stays null when it
                                        // is turned into JSON.
                                        val matchConfig: WhitelistConfigDTO? =
                                            WhitelistRepository.getInstance()
                                                .matchConfig(activeEarphone.getProductId(),
                                                    activeEarphone.getName())
                                        var spatialTypes: List<Int?>? = null
                                        if (matchConfig != null) {
                                            val function = matchConfig.getFunction()
                                            if (function != null) {
                                                spatialTypes = function.getSpatialTypes()
                                            }
                                            if (spatialTypes != null) {
                                                spatialTypes = spatialTypes.distinct()
                                            }
                                        }
                                        // Columns are name, address, type for the current spatial
                                        // type and supports for the JSON of the supported types.
                                        matrixCursor = MatrixCursor(arrayOf("name",
                                            "address", "type", "supports"))
                                        LogUtil2.d(
                                            TAG,
                                            "CODE_METHOD_SPATIAL, spatialType: " + spatialType + ", supports: " + spatialTypes
                                        )
                                        // The chain returns the cursor once all four values are
                                        // added.
                                        val newRow: MatrixCursor.RowBuilder? = matrixCursor.newRow()
                                        if (newRow != null) {
                                            val withName = newRow.add("name", activeEarphone.getName())
                                            if (withName != null) {
                                                val withAddress =
                                                    withName.add("address", activeEarphone.getMacAddress())
                                                if (withAddress != null) {
                                                    val withType = withAddress.add("type", spatialType)
                                                    if (withType != null) {
                                                        if (withType.add("supports",
                                                                JsonUtils.toJsonString(spatialTypes)) != null) {
                                                            return matrixCursor
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Reached only if a builder step returns null; the cursor
                                        // is returned anyway, with whatever was added.
                                        LogUtil2.e(TAG, "CODE_METHOD_SPATIAL activeEarphone is null")
                                        return matrixCursor
                                    }
                                    LogUtil2.e(
                                        TAG,
                                        "CODE_METHOD_SPATIAL addr not match, addr: " + LogUtil2.mask(
                                            p3[0]
                                        ) + ", earAddr: " + LogUtil2.mask(activeEarphone.getMacAddress())
                                    )
                                    // An address that differs from the last earphone's is logged
                                    // with both values masked.
                                    return null
                                }
                                LogUtil2.e(
                                    TAG,
                                    "CODE_METHOD_SPATIAL activeEarphone is not connected"
                                )
                                return null
                            }
                            LogUtil2.e(TAG, "CODE_METHOD_SPATIAL activeEarphone is null")
                            return null
                        }
                    }
                    LogUtil2.e(TAG, "CODE_METHOD_SPATIAL selectionArgs is null!")
                    return null
                }
                DeviceInfoMapper.logConcat(
                    "CODE_METHOD_SPATIAL, selection is not match, selection = ",
                    p2,
                    TAG
                )
                return null
            }

            512 -> {
                if (TextUtils.equals("address", p2)) {
                    if (p3 != null) {
                        if (p3.size != 0) {
                            val activeEarphone: EarphoneDTO? =
                                EarphoneRepository2.getInstance().getLastEarphone()
                            if (activeEarphone != null) {
                                if (activeEarphone.getConnectionState() == 2) {
                                    if (TextUtils.equals(
                                            activeEarphone.getMacAddress(),
                                            p3[0]
                                        )
                                    ) {
                                        // Filling the cache first makes both the current mode and
                                        // the supports list come from this earphone's whitelist
                                        // modes.
                                        this.checkNoiseModeList(activeEarphone.getMacAddress())
                                        // The value from EarphoneUtils.getNoiseModeIndex is what
                                        // column type reports.
                                        val currMode: Int = EarphoneUtils.getNoiseModeIndex(
                                            activeEarphone.getNoiseReductionModeIndex(),
                                            this.noiseModeListMap.get(activeEarphone.getMacAddress())
                                        )
                                        val modeList: MutableList<WhitelistConfigDTO.NoiseReductionMode>? =
                                            this.noiseModeListMap.get(activeEarphone.getMacAddress())
                                        // supports lists each mode type once, in first-seen order:
                                        // modes of types 0, 1, 1 and 3 give [0, 1, 3]. Without a
                                        // cached list it stays null when turned into JSON.
                                        var supports: List<Int?>? = null
                                        if (modeList != null) {
                                            val modeTypeList = ArrayList<Int?>()
                                            for (t: WhitelistConfigDTO.NoiseReductionMode in modeList) {
                                                modeTypeList.add(t.getModeType())
                                            }
                                            supports = modeTypeList.distinct()
                                        }
                                        matrixCursor = MatrixCursor(arrayOf("name",
                                            "address", "type", "supports"))
                                        LogUtil2.d(
                                            TAG,
                                            "CODE_METHOD_NOISE_REDUCTION, currMode: " + currMode + ", supports: " + supports
                                        )
                                        val newRow: MatrixCursor.RowBuilder? = matrixCursor.newRow()
                                        if (newRow != null) {
                                            val withName = newRow.add("name", activeEarphone.getName())
                                            if (withName != null) {
                                                val withAddress =
                                                    withName.add("address", activeEarphone.getMacAddress())
                                                if (withAddress != null) {
                                                    val withType = withAddress.add("type", currMode)
                                                    if (withType != null) {
                                                        if (withType.add("supports",
                                                                JsonUtils.toJsonString(supports)) != null) {
                                                            return matrixCursor
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Reached only if a builder step returns null; the cursor
                                        // is returned with whatever was added.
                                        LogUtil2.e(
                                            TAG,
                                            "CODE_METHOD_NOISE_REDUCTION activeEarphone is null"
                                        )
                                        return matrixCursor
                                    }
                                    LogUtil2.e(
                                        TAG,
                                        "CODE_METHOD_NOISE_REDUCTION addr not match, addr: " + LogUtil2.mask(
                                            p3[0]
                                        ) + ", earAddr: " + LogUtil2.mask(activeEarphone.getMacAddress())
                                    )
                                    return null
                                }
                                LogUtil2.e(
                                    TAG,
                                    "CODE_METHOD_NOISE_REDUCTION activeEarphone is not connected"
                                )
                                return null
                            }
                            LogUtil2.e(
                                TAG,
                                "CODE_METHOD_NOISE_REDUCTION activeEarphone is null"
                            )
                            return null
                        }
                    }
                    LogUtil2.e(
                        TAG,
                        "CODE_METHOD_NOISE_REDUCTION selectionArgs is null!"
                    )
                    return null
                }
                DeviceInfoMapper.logConcat(
                    "CODE_METHOD_NOISE_REDUCTION, selection is not match, selection = ",
                    p2,
                    TAG
                )
                return null
            }

            // The only check is a last earphone in connection state 2; selection and its arguments
            // are not read. The row holds name and address.
            768 -> {
                val activeEarphone: EarphoneDTO? =
                    EarphoneRepository2.getInstance().getLastEarphone()
                if (activeEarphone != null) {
                    if (activeEarphone.getConnectionState() == 2) {
                        matrixCursor = MatrixCursor(arrayOf("name", "address"))
                        val newRow: MatrixCursor.RowBuilder? = matrixCursor.newRow()
                        if (newRow != null) {
                            val withName = newRow.add("name", activeEarphone.getName())
                            if (withName != null) {
                                withName.add("address", activeEarphone.getMacAddress())
                            }
                        }
                        LogUtil2.info(
                            TAG,
                            "CODE_METHOD_ACTIVE_DEVICE, name: " + activeEarphone.getName() + ", addr: " + activeEarphone.getMacAddress()
                        )
                        return matrixCursor
                    }
                    LogUtil2.e(
                        TAG,
                        "CODE_METHOD_ACTIVE_DEVICE activeEarphone is not connected"
                    )
                    return null
                }
                LogUtil2.e(TAG, "CODE_METHOD_ACTIVE_DEVICE activeEarphone is null")
                return null
            }

            // Reports the wear state of the last earphone: ear_left and ear_right are 1 when bit
            // value 2 is set in that side's status, else 0. Left status 3 gives 1, right status 1
            // gives 0, and an earphone with no ear status gives 0 for both.
            1280 -> {
                if (TextUtils.equals("address", p2)) {
                    if (p3 != null) {
                        if (p3.size != 0) {
                            val activeEarphone: EarphoneDTO? =
                                EarphoneRepository2.getInstance().getLastEarphone()
                            if (activeEarphone != null) {
                                if (activeEarphone.getConnectionState() == 2) {
                                    if (TextUtils.equals(
                                            activeEarphone.getMacAddress(),
                                            p3[0]
                                        )
                                    ) {
                                        matrixCursor = MatrixCursor(arrayOf("name",
                                            "address", "ear_left", "ear_right"))
                                        val newRow: MatrixCursor.RowBuilder? = matrixCursor.newRow()
                                        if (newRow != null) {
                                            val withName = newRow.add("name", activeEarphone.getName())
                                            if (withName != null) {
                                                val withAddress =
                                                    withName.add("address", activeEarphone.getMacAddress())
                                                if (withAddress != null) {
                                                    val earStatus: EarStatusDTO? =
                                                        activeEarphone.getEarStatus()
                                                    val withEarLeft =
                                                        withAddress.add("ear_left", if (earStatus != null && (earStatus.getLeftStatus() and 2) == 2) 1 else 0)
                                                    if (withEarLeft != null) {
                                                        // The ear status is read again for the right side,
                                                        // so each side comes from a fresh read.
                                                        val earStatus2: EarStatusDTO? =
                                                            activeEarphone.getEarStatus()
                                                        if (withEarLeft.add("ear_right", if (earStatus2 != null && (earStatus2.getRightStatus() and 2) == 2) 1 else 0) != null) {
                                                            return matrixCursor
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Reached only if a builder step returns null; the cursor
                                        // is returned with whatever was added.
                                        LogUtil2.e(
                                            TAG,
                                            "CODE_METHOD_CONTROL_WEAR activeEarphone is null"
                                        )
                                        return matrixCursor
                                    }
                                    LogUtil2.e(
                                        TAG,
                                        "CODE_METHOD_CONTROL_WEAR addr not match, addr: " + LogUtil2.mask(
                                            p3[0]
                                        ) + ", earAddr: " + LogUtil2.mask(activeEarphone.getMacAddress())
                                    )
                                    return null
                                }
                                LogUtil2.e(
                                    TAG,
                                    "CODE_METHOD_CONTROL_WEAR activeEarphone is not connected"
                                )
                                return null
                            }
                            LogUtil2.e(
                                TAG,
                                "CODE_METHOD_CONTROL_WEAR activeEarphone is null"
                            )
                            return null
                        }
                    }
                    LogUtil2.e(
                        TAG,
                        "CODE_METHOD_CONTROL_WEAR selectionArgs is null!"
                    )
                    return null
                }
                DeviceInfoMapper.logConcat(
                    "CODE_METHOD_CONTROL_WEAR, selection is not match, selection = ",
                    p2,
                    TAG
                )
                return null
            }

            else -> return null
        }
    }

    override fun update(p0: Uri, p1: ContentValues?, p2: String?, p3: Array<out String?>?): Int {
        return 0
    }

    /**
     * Static helpers callable from Java, together with the provider's constants. Many helpers
     * repeat steps of the instance methods: the result handlers and click recorders match the
     * completion callbacks above, but there a null status counts as failure.
     */
    companion object {
        /** Sets the spatial type of the earphone through the provider, as a control request does. */
        @JvmStatic
        fun updateSpatialModel(provider: EarphoneControlProvider, type: Int, earphone: EarphoneDTO): Any {
            // Same path as a call() with METHOD_SPATIAL, without the name and address check.
            provider.setHeadSetSpatialType(earphone, type)
            return Unit
        }

        /** Logs a failure of loading the control guide of the active earphone. */
        @JvmStatic
        fun logExploreEarphoneError(th: Throwable?): Any? {
            // Same log line as the exceptionally handler in setExploreEarphoneFunctions.
            LogUtil2.error(TAG, "setExploreEarphoneFunctions error: ", th)
            return null
        }

        /**
         * The end of setting the spatial type through the earphone: it is logged, and the
         * provider's watchers are told whether it worked.
         */
        @JvmStatic
        fun onSpatialTypeResult(type: Int, provider: EarphoneControlProvider, state: EarphoneAddressStatus?, th: Throwable?): Any {
            LogUtil2.info(TAG, "setHeadSetSpatialType ok, modeType: $type, state: $state", th)
            // A null state or any status other than 0 gives 256; status 0 with no error gives 257.
            provider.notifyProviderChanged(provider.context,
                (if (th == null && state != null && state.setCommandStatus == 0) 1 else 0) + 256)
            return Unit
        }

        /**
         * The end of entering (type 1) or leaving the control mode: the watchers are told, the
         * earphone observers are dropped, and on entering they are set again and the control
         * guide functions are sent. The click is recorded.
         */
        @JvmStatic
        fun onEnterControlModeResult(type: Int, provider: EarphoneControlProvider, activeEarphone: EarphoneDTO, cmdState: EarphoneAddressStatus?, th: Throwable?): Any {
            LogUtil2.info(TAG, "setEnterControlMode ok, cmdState: $cmdState", th)
            // Entering with status 0 gives 1041; leaving with a null state or an error gives 1024.
            provider.notifyProviderChanged(provider.context,
                (if (type == 1) 16 else 0) + ((if (th == null && cmdState != null && cmdState.setCommandStatus == 0) 1 else 0) + 1024))
            // Both observers are removed before any are registered again, as in
            // setEnterControlMode.
            provider.activeEarphoneLiveDataRecord?.removeObserverOnMainThread()
            provider.userInteractionLiveDataRecord?.removeObserverOnMainThread()
            if (type == 1) {
                provider.activeEarphoneLiveDataRecord = LiveDataHelper.observeForeverDirect(
                    EarphoneRepository2.getInstance().getEarphoneLiveDataAll(), Observer<EarphoneDTO>
                    { earphoneDTO -> provider.onActiveEarphoneChanged(earphoneDTO) })
                provider.userInteractionLiveDataRecord = LiveDataHelper.observeForeverDirect(
                    EarphoneRepository2.getInstance().getCommandResultLiveData(), Observer<EarphoneButtonConfig>
                    { interaction: EarphoneButtonConfig -> provider.onUserInteractionChanged(interaction) })
                provider.setExploreEarphoneFunctions(activeEarphone)
            }
            // The click record runs on the common pool with 201 for entering and 200 otherwise,
            // like reportControlMode.
            ForkJoinPool.commonPool().execute(Runnable {
                SharedUtils.trackFunClick(55,
                    activeEarphone.getProductId(),
                    activeEarphone.getMacAddress(),
                    EarphoneUtils.getDeviceName(
                        EarphoneRepository2.getInstance().getEarphoneByAddress(activeEarphone.getMacAddress())),
                    if (type == 1) "201" else "200")
            })
            return Unit
        }

        /** The end of setting a noise reduction mode: the watchers are told and the click recorded. */
        @JvmStatic
        fun onNoiseReductionResult(type: Int, provider: EarphoneControlProvider, activeEarphone: EarphoneDTO, state: EarphoneAddressStatus?, th: Throwable?): Any {
            LogUtil2.info(TAG, "setNoiseReduction ok, cmdState: $state", th)
            // 513 on status 0 with no error, 512 otherwise, including a null state.
            provider.notifyProviderChanged(provider.context,
                (if (th == null && state != null && state.setCommandStatus == 0) 1 else 0) + 512)
            // The click record is handed to the common pool so this handler returns without
            // waiting for it.
            ForkJoinPool.commonPool().execute(Runnable { sendNoiseReductionEvent(type, activeEarphone) })
            return Unit
        }

        /** The log line of looking up the index of a noise reduction mode. */
        @JvmStatic
        fun formatNoiseReductionIndex(modeType: Int, nrIndex: Int): String =
            "getNoiseReductionIndex, type: $modeType, index: $nrIndex"

        /** Records a click on the noise reduction control of [activeEarphone]: the mode as its value. */
        @JvmStatic
        fun sendNoiseReductionEvent(type: Int, activeEarphone: EarphoneDTO) {
            // The requested type is recorded as a decimal string; the first argument is the same
            // value used by every click record in this provider.
            SharedUtils.trackFunClick(55,
                activeEarphone.getProductId(),
                activeEarphone.getMacAddress(),
                EarphoneUtils.getDeviceName(activeEarphone),
                type.toString())
        }

        /** Records a click on the spatial control of [activeEarphone]: type 1 is 101, 2 is 102, others 100. */
        @JvmStatic
        fun sendSpatialTypeEvent(type: Int, activeEarphone: EarphoneDTO) {
            // Type 1 gives 101, type 2 gives 102 and any other type, including 0, gives 100.
            val value: String = when (type) {
                1 -> "101"
                2 -> "102"
                else -> "100"
            }
            SharedUtils.trackFunClick(55,
                activeEarphone.getProductId(),
                activeEarphone.getMacAddress(),
                EarphoneUtils.getDeviceName(activeEarphone),
                value)
        }
        /** The log line of a notifyProviderChanged that worked. */
        @JvmStatic
        fun formatNotifyProviderChanged(flags: Int): String =
            "notifyProviderChanged ok, flags: 0x" + Integer.toHexString(flags)

        /** The log line of setWearingListenerStatus. */
        @JvmStatic
        fun formatWearingListenerStatus(type: Int): String = "setWearingListenerStatus, statusType: " + type

        /** The log line of a control mode request: the mode type asked for. */
        @JvmStatic
        fun formatEnterControlMode(type: Int): String = "setEnterControlMode, modeType: $type"

        /**
         * Hands [value] to the explore callback, for Java callers that hold it as a CarouselLambda.
         */
        @JvmStatic
        fun invokeExploreCallback(callback: carousel.dress.ui.CarouselLambda, value: Any?) {
            callback.invoke(value)
        }

        /**
         * Runs a control request on the provider held in [provider] as call() does; null without
         * a request or a provider.
         */
        @JvmStatic
        fun supplyControlResult(provider: kotlin.jvm.internal.Ref.ObjectRef<*>, request: ControlRequest?): Bundle? {
            // An element that is not a provider, including null, returns null before the request
            // is read.
            val target = provider.element as? EarphoneControlProvider ?: return null
            if (request == null) {
                return null
            }
            // These are the keys call() reads, so the request passes through the same name and
            // address check against the last earphone.
            val extras = Bundle()
            extras.putString("name", request.name)
            extras.putString("address", request.address)
            extras.putInt("type", request.type)
            // call() passes null for arg and returns the base class result, which is null.
            return target.call(request.method, null, extras)
        }

        /**
         * The end of setting the spatial type through the phone's spatial model: it is logged, and
         * the provider's watchers are told whether it worked.
         */
        @JvmStatic
        fun onSpatialTypeCompleted(type: Int, provider: EarphoneControlProvider, result: CompletableFuture<*>?, error: Throwable?): Any {
            // Level 5 is the level setHeadSetSpatialType uses on its phone path; result is not
            // read.
            LogUtil2.log(5, TAG, "setHeadSetSpatialType ok, modeType: $type", error)
            // No error gives 257, an error 256, with no status to check on this path.
            provider.notifyProviderChanged(provider.context, (if (error == null) 1 else 0) + 256)
            return Unit
        }

        /** Records a control mode click of [activeEarphone]: 201 on entering (type 1), else 200. */
        @JvmStatic
        fun reportControlMode(type: Int, activeEarphone: EarphoneDTO) {
            // The device name comes from a fresh lookup by address, as in setEnterControlMode.
            SharedUtils.trackFunClick(55,
                activeEarphone.getProductId(),
                activeEarphone.getMacAddress(),
                EarphoneUtils.getDeviceName(
                    EarphoneRepository2.getInstance().getEarphoneByAddress(activeEarphone.getMacAddress())),
                if (type == 1) "201" else "200")
        }

        /** The log line of onCreate. */
        @JvmStatic
        fun getOnCreateLog(): String = "onCreate ok, AUTHORITIES: $AUTHORITIES"

        /** Hands a (status, throwable) result to the control mode handler, for Java BiConsumers. */
        @JvmStatic
        fun handleDtoResult(handler: earphone.provider.callbacks.ProviderDtoResultHandler, state: Any?, th: Any?) {
            handler.invoke(state, th)
        }

        /** Hands a (status, throwable) result to the spatial type handler, for Java BiConsumers. */
        @JvmStatic
        fun handleResult(handler: earphone.provider.callbacks.ProviderResultHandler, state: Any?, th: Any?) {
            handler.invoke(state, th)
        }

        /** Hands a (status, throwable) result to the noise reduction handler, for Java BiConsumers. */
        @JvmStatic
        fun handleDtoCompletion(handler: earphone.provider.callbacks.ProviderDtoCompletionHandler, state: Any?, th: Any?) {
            handler.invoke(state, th)
        }

        /** Hands a (result, throwable) pair to the spatial type callback, for Java BiConsumers. */
        @JvmStatic
        fun invokeSpatialTypeCallback(callback: com.oplus.melody.diagnosis.manual.audiocheck.BoundFunction, result: Any?, th: Any?) {
            callback.invoke(result, th)
        }

        /**
         * The authority that onCreate adds paths under and that notifyProviderChanged builds its
         * URI from.
         */
        private val AUTHORITIES: String =
            "com.oplus.melody.provider.EarphoneControlProvider"
        /**
         * The CODE_* values are the codes added in onCreate and the bases of notification flags,
         * each a multiple of 256.
         */
        private val CODE_METHOD_ACTIVE_DEVICE: Int = 768
        private val CODE_METHOD_CONTROL_CLICK: Int = 1536
        private val CODE_METHOD_CONTROL_DOUBLE_CLICK: Int = 1792
        private val CODE_METHOD_CONTROL_LONG_PRESS: Int = 2560
        private val CODE_METHOD_CONTROL_MODE: Int = 1024
        private val CODE_METHOD_CONTROL_SUPER_LONG_PRESS: Int = 3072
        private val CODE_METHOD_CONTROL_TOUCH_DOWN: Int = 2304
        private val CODE_METHOD_CONTROL_TOUCH_UP: Int = 2048
        private val CODE_METHOD_CONTROL_TRIPLE_CLICK: Int = 2816
        private val CODE_METHOD_CONTROL_WEAR: Int = 1280
        private val CODE_METHOD_NOISE_REDUCTION: Int = 512
        private val CODE_METHOD_SPATIAL: Int = 256
        /**
         * The COLUMN_* names are the column names query() puts in its cursors.
         */
        private val COLUMN_ADDR: String = "address"
        private val COLUMN_EAR_LEFT: String = "ear_left"
        private val COLUMN_EAR_RIGHT: String = "ear_right"
        private val COLUMN_NAME: String = "name"
        private val COLUMN_SUPPORTS: String = "supports"
        private val COLUMN_TYPE: String = "type"
        /**
         * The METHOD_* strings are the URI paths added in onCreate; four of them are also the
         * method names call() dispatches on.
         */
        private val METHOD_ACTIVE_DEVICE: String =
            "melody_method_active_device"
        private val METHOD_CONTROL_CLICK: String = "melody_method_control_click"
        private val METHOD_CONTROL_DOUBLE_CLICK: String =
            "melody_method_control_double_click"
        private val METHOD_CONTROL_LONG_PRESS: String =
            "melody_method_control_long_press"
        private val METHOD_CONTROL_MODE: String = "melody_method_control_mode"
        private val METHOD_CONTROL_SUPER_LONG_PRESS: String =
            "melody_method_control_super_long_press"
        private val METHOD_CONTROL_TOUCH_DOWN: String =
            "melody_method_control_touch_down"
        private val METHOD_CONTROL_TOUCH_UP: String =
            "melody_method_control_touch_up"
        private val METHOD_CONTROL_TRIPLE_CLICK: String =
            "melody_method_control_triple_click"
        private val METHOD_CONTROL_WEAR: String = "melody_method_control_wear"
        private val METHOD_NOISE_REDUCTION: String = "melody_method_noise_reduction"
        private val METHOD_SPATIAL: String = "melody_method_spatial"
        private val SIZE_4: Int = 4
        private val SIZE_8: Int = 8
        /**
         * Log tag used by every log line of this provider, including the companion's.
         */
        private val TAG: String = "EarphoneControlProvider"
    }
}
