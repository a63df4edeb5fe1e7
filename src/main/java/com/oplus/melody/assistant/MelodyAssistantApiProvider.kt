/*
 * Answers assistant requests made through ContentProvider.call to open, close or change the level
 * of noise reduction on the last known earphone. The reply is a Bundle with a numeric
 * apiproxy_biz_code and a text for the user. call first checks Bluetooth permission, then the
 * basic-functions setting, then the connection, and only after that hands off to openAncMode,
 * closeAncMode or setAncLevel. Each handler gets the whitelist mode tree from
 * getNoiseReductionModeList, matches the requested types against it and sends one mode through
 * setCurrentNoiseReduction, which blocks on the repository future. Reply texts come from
 * getAssistantString, which caches the template download in mZipConfigFuture across calls.
 */
package com.oplus.melody.assistant

import app.ai.helpers.MelodyPreferences2
import app.ai.helpers.StatementNavigationUtils
import app.ai.helpers.ZipConfigUtils
import app.anc.AncStrings
import app.async.ErrorFactory
import app.callbacks2.NoiseReductionUtils
import app.callbacks3.RuntimePermissionHelper
import app.devicecard4.WhitelistRepository
import app.download.DownloadRepository
import app.model.MelodyModelManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import java.io.File
import java.util.concurrent.CompletableFuture

class MelodyAssistantApiProvider : ContentProvider() {
    /**
     * Holds the pending load of the downloaded string templates. getAssistantString creates it on
     * first use and replaces it only after it has failed, so later calls reuse the same load.
     */
    private var mZipConfigFuture: CompletableFuture<AncStrings>? = null

    companion object {
        private const val TAG = "MelodyAssistantApiProvider"

        /**
         * Builds the success log line with the address passed through maskMacAddress. It is handed
         * to debugLazy as a lambda rather than built eagerly.
         */
        @JvmStatic
        fun describeNoiseReductionSuccess(earphone: EarphoneDTO) =
            "setCurrentNoiseReduction success, ${LogUtil2.maskMacAddress(earphone.macAddress)}"

        /** Runs the callback on value and hands its result on as an Integer. */
        @JvmStatic
        fun invokeAsInteger(callback: app.dress.DressDispatchCallback, value: Any?): Int? =
            callback.invoke(value) as Int?

        fun loadAssistantResources(file: File?) = file
            ?.takeIf { it.isDirectory }
            ?.let { ZipConfigUtils.parseConfig(it, AncStrings::class.java) }
            ?.apply { localeMap = ZipConfigUtils.loadStrings(this) }
            ?: throw ErrorFactory.create(0, "Failed to fetch assistant resources")

        /**
         * Serves as the exceptionally handler in getAssistantString. It logs at level 5 and yields
         * null, so the caller falls back to app resources instead of seeing the failure.
         */
        internal fun onAssistantLoadError(e: Throwable): AncStrings? {
            LogUtil2.log(5, TAG, "getAssistantString", e)
            return null
        }

        /**
         * Renders one entry as key=value for bundleToString, using the untyped Bundle lookup, so
         * any value prints through its toString.
         */
        internal fun formatBundleEntry(b: Bundle, k: String) = "$k=${b[k]}"

        /**
         * Serves as the exceptionally handler for the setup future in setCurrentNoiseReduction. It
         * logs and turns any failure, including the one thrown by checkSetCommandStatus, into
         * result 8.
         */
        @JvmStatic
        fun onSetNoiseReductionError(earphone: EarphoneDTO, t: Throwable): Int {
            LogUtil2.error(TAG, "setCurrentNoiseReduction ${LogUtil2.maskMacAddress(earphone.macAddress)}", t)
            return 8
        }

        /**
         * Treats a null status or any nonzero setCommandStatus as failure by throwing, so the
         * caller's exceptionally branch maps it to 8. Only a zero status gives 0.
         */
        internal fun checkSetCommandStatus(earphone: EarphoneDTO, status: EarphoneAddressStatus?): Int {
            if (status == null || status.setCommandStatus != 0) {
                throw ErrorFactory.create(0, "set command status ${status?.setCommandStatus}")
            }
            LogUtil2.debugLazy(TAG, { describeNoiseReductionSuccess(earphone) })
            return 0
        }
    }

    /**
     * Maps an anc_level_type string to a one-element array of mode types. An unrecognised string
     * yields an empty array, which setAncLevel reports as 5 without sending anything.
     */
    private fun ancLevelToNoiseReductionMode(ancLevelType: String) = when (ancLevelType) {
        "\u8f7b\u5ea6" -> intArrayOf(3)
        "\u4e2d\u5ea6" -> intArrayOf(8)
        "\u6df1\u5ea6" -> intArrayOf(4)
        "\u667a\u80fd" -> intArrayOf(7)
        else -> IntArray(0)
    }

    /**
     * Maps an anc_mode_type string to candidate mode types in priority order. Any other string,
     * including the default used when the argument is missing, yields all six types, so a device
     * listing only 10 and 2 at top level gets 10.
     */
    private fun ancModeToNoiseReductionMode(ancModeType: String) = when (ancModeType) {
        "\u901a\u900f" -> intArrayOf(2, 6)
        "\u964d\u566a" -> intArrayOf(5, 4, 3)
        "\u5f31\u964d\u566a" -> intArrayOf(3)
        "\u5f3a\u964d\u566a" -> intArrayOf(4)
        "\u81ea\u9002\u5e94" -> intArrayOf(10)
        else -> intArrayOf(5, 4, 3, 10, 2, 6)
    }

    /**
     * Produces {k1=v1, k2=v2} for logging. A null bundle gives {null}, because the null join
     * result is interpolated directly.
     */
    private fun bundleToString(bundle: Bundle?): String {
        val keysJoin = bundle?.let { b -> b.keySet()?.joinToString { k -> formatBundleEntry(b, k) } }
        return "{${keysJoin}}"
    }

    /**
     * Closes a type by switching the earphone to mode type 1. It first requires some top-level
     * mode or child that maps to the requested type. It switches only when the active mode is
     * unknown, already one of the requested types, or already 1; otherwise it reports the active
     * mode.
     */
    private fun closeAncMode(
        earphoneDTO: EarphoneDTO,
        inArgs: Bundle?,
        outParams: Bundle
    ) {
        // On null, getNoiseReductionModeList has already written the code and text.
        val nrm = getNoiseReductionModeList(earphoneDTO, outParams) ?: return
        val ancModeType = inArgs?.getString("anc_mode_type") ?: "\u566a\u58f0\u63a7\u5236"
        val ancModeToNoiseReductionMode = ancModeToNoiseReductionMode(ancModeType)
        // A mode (or one of its children) that the requested ANC type maps to
        val currentMode = nrm.firstOrNull { nrm2 ->
            ancModeToNoiseReductionMode.contains(nrm2.modeType) ||
            nrm2.childrenMode?.any { c -> ancModeToNoiseReductionMode.contains(c.modeType) } == true
        }

        // No match means the device lacks the requested type, so the reply is code 5 with the
        // ancOpenNotSupported template.
        val text = if (currentMode == null) {
            outParams.putInt("apiproxy_biz_code", 5)
            getAssistantString(2131820821, ancModeType)
        } else {
            // Finds the active top-level entry by matching the earphone's protocol index against
            // each mode and its children, then takes that top-level modeType.
            val modeType = nrm.firstOrNull { matchProtocolIndex(it, earphoneDTO.noiseReductionModeIndex) }
                ?.modeType
            if (modeType == null || ancModeToNoiseReductionMode.contains(modeType) || modeType == 1) {
                val result = setNoiseReductionMode(earphoneDTO, nrm, 1)
                // A result of 6 means the mode 1 entry already carries the current index, so the
                // not-modified template is used. Results 5 (no mode 1 in the list) and 8 share the
                // failure template.
                if (result != 0) {
                    if (result != 6) {
                        outParams.putString("apiproxy_biz_text", getAssistantString(2131820814, ancModeType))
                    } else {
                        outParams.putString("apiproxy_biz_text", getAssistantString(2131820815, ancModeType))
                    }
                } else {
                    outParams.putString("apiproxy_biz_text", getAssistantString(2131820817, ancModeType))
                }
                outParams.putInt("apiproxy_biz_code", result)
                return
            }
            // The earphone is currently in another mode, so the requested one cannot be closed
            val ancModeType2 = when (modeType) {
                2 -> "\u901a\u900f"
                3 -> "\u5f31\u964d\u566a"
                4 -> "\u5f3a\u964d\u566a"
                5 -> "\u964d\u566a"
                6 -> "\u901a\u900f"
                10 -> "\u81ea\u9002\u5e94"
                else -> "\u964d\u566a"
            }
            outParams.putInt("apiproxy_biz_code", 5)
            getAssistantString(2131820816, ancModeType2, ancModeType)
        }
        outParams.putString("apiproxy_biz_text", text)
    }

    // Prefers the downloaded assistant strings and falls back to the app resources
    private fun getAssistantString(resId: Int, vararg args: String): String? {
        // A fetch starts only when nothing is cached or the cached future failed. A future that is
        // still running or has succeeded is reused.
        if (mZipConfigFuture == null || (mZipConfigFuture?.isCompletedExceptionally == true)) {
            mZipConfigFuture = DownloadRepository.getInstance().fetchResource(0, 11, "000")
                .thenApplyAsync { loadAssistantResources(it as File?) } as CompletableFuture<AncStrings>
        }

        // Blocks the calling thread until the templates load. A failed load becomes null rather
        // than an exception.
        val ancStrings = mZipConfigFuture?.exceptionally { onAssistantLoadError(it) }?.join()
        var string = ancStrings?.let { ancS ->
            val templateActual = when (resId) {
                2131820814 -> ancS.ancCloseFailure
                2131820815 -> ancS.ancCloseNotModified
                2131820816 -> ancS.ancCloseNotSupported
                2131820817 -> ancS.ancCloseSuccess
                2131820818 -> ancS.ancNotSupported
                2131820819 -> ancS.ancOpenFailure
                2131820820 -> ancS.ancOpenNotModified
                2131820821 -> ancS.ancOpenNotSupported
                2131820822 -> ancS.ancOpenSuccess
                2131820823 -> ancS.ancSwitchFailure
                2131820824 -> ancS.ancSwitchNotModified
                2131820825 -> ancS.ancSwitchNotSupported
                2131820826 -> ancS.ancSwitchSuccess
                2131820827 -> ancS.ancSwitchSuccess2
                2131820828 -> ancS.earphoneNotConnected
                2131820829 -> ancS.earphoneNotWearing
                2131820830 -> ancS.melodyNotSupported
                2131820831 -> ancS.permissionDenied
                2131820832 -> ancS.privacyNotAgreed
                else -> null
            }
            ZipConfigUtils.resolveStringRef(templateActual, ancS.localeMap)
        }

        // A null or empty template falls back to the app string resource with the same id;
        // otherwise the downloaded template is formatted. Both sources therefore receive the same
        // args and must take the same placeholders.
        if (string.isNullOrEmpty()) {
            string = context?.getString(resId, *args)
        } else {
            string = String.format(string, *args)
        }
        return string
    }

    /**
     * Acts as the gate for every ANC action. It returns the mode list only when a config matches
     * with coreFrom 0, the list is non-empty and at least one earbud is in ear. Each failure
     * writes code 3, 5 or 7 plus a text into outParams and returns null, so the callers simply
     * return.
     */
    private fun getNoiseReductionModeList(
        earphoneDTO: EarphoneDTO,
        outParams: Bundle
    ): List<WhitelistConfigDTO.NoiseReductionMode>? {
        val repo = WhitelistRepository.getInstance()
        val config = repo.matchConfig(earphoneDTO.getProductId(), earphoneDTO.getName())
        val list = config?.function?.noiseReductionMode
        val text: String?
        if (config == null || config.coreFrom != 0) {
            outParams.putInt("apiproxy_biz_code", 3)
            text = getAssistantString(2131820830)
        } else if (list == null || list.isEmpty()) {
            outParams.putInt("apiproxy_biz_code", 5)
            text = getAssistantString(2131820818)
        } else {
            val earStatus = earphoneDTO.getEarStatus()
            if (earStatus?.leastOneInEar() == true) return list
            outParams.putInt("apiproxy_biz_code", 7)
            text = getAssistantString(2131820829)
        }
        outParams.putString("apiproxy_biz_text", text)
        return null
    }

    // True when the mode or any of its children uses the given protocol index
    private fun matchProtocolIndex(
        nrm: WhitelistConfigDTO.NoiseReductionMode,
        protocolIndex: Int
    ): Boolean {
        // Recurses depth-first through childrenMode. A null child list counts as no match.
        if (nrm.protocolIndex == protocolIndex) return true
        return nrm.childrenMode?.any { matchProtocolIndex(it, protocolIndex) } == true
    }

    private fun openAncMode(
        earphoneDTO: EarphoneDTO,
        inArgs: Bundle?,
        outParams: Bundle
    ) {
        val nrm = getNoiseReductionModeList(earphoneDTO, outParams) ?: return
        val ancModeType = inArgs?.getString("anc_mode_type") ?: "\u566a\u58f0\u63a7\u5236"
        val ancModeToNoiseReductionMode = ancModeToNoiseReductionMode(ancModeType)
        val result = if (ancModeToNoiseReductionMode.isEmpty()) {
            3
        } else {
            val modeType = nrm.firstOrNull { matchProtocolIndex(it, earphoneDTO.noiseReductionModeIndex) }
                ?.modeType
            // When the active top-level mode is already one of the requested types, the result is
            // 6 and nothing is sent.
            if (modeType != null && ancModeToNoiseReductionMode.contains(modeType)) {
                6
            } else {
                setNoiseReductionMode(earphoneDTO, nrm, *ancModeToNoiseReductionMode)
            }
        }

        // Results 0, 5 and 6 each have their own template. Any other result, such as 8 from a
        // failed command, uses ancOpenFailure.
        val text = when (result) {
            0 -> getAssistantString(2131820822, ancModeType)
            5 -> getAssistantString(2131820821, ancModeType)
            6 -> getAssistantString(2131820820, ancModeType)
            else -> getAssistantString(2131820819, ancModeType)
        }
        outParams.putString("apiproxy_biz_text", text)
        outParams.putInt("apiproxy_biz_code", result)
    }

    private fun setAncLevel(
        earphoneDTO: EarphoneDTO,
        inArgs: Bundle?,
        outParams: Bundle
    ) {
        val nrm = getNoiseReductionModeList(earphoneDTO, outParams) ?: return
        val ancLevelType = inArgs?.getString("anc_level_type")
        if (ancLevelType.isNullOrEmpty()) {
            setNoiseReductionMode(earphoneDTO, nrm, 5)
            return
        }
        // Captures the active entry before the change, so the success text can depend on whether
        // the earphone was in mode type 5 beforehand.
        val currentMode = nrm.firstOrNull { matchProtocolIndex(it, earphoneDTO.noiseReductionModeIndex) }
        val ancLevelToNoiseReductionMode = ancLevelToNoiseReductionMode(ancLevelType)
        // An unknown level string gives 5 without sending anything, which is reported with the
        // switch-not-supported template.
        val result = if (ancLevelToNoiseReductionMode.isEmpty()) {
            5
        } else {
            setNoiseReductionLevel(earphoneDTO, nrm, *ancLevelToNoiseReductionMode)
        }

        // Failures map as 5 to not supported, 6 to not modified and anything else to failure. On
        // success, ancSwitchSuccess is used when the previous top-level mode was 5, and
        // ancSwitchSuccess2 otherwise.
        val text = if (result != 0) {
            if (result != 5) {
                if (result != 6) {
                    getAssistantString(2131820823, ancLevelType)
                } else {
                    getAssistantString(2131820824, ancLevelType)
                }
            } else {
                getAssistantString(2131820825, ancLevelType)
            }
        } else if (currentMode != null && currentMode.modeType == 5) {
            getAssistantString(2131820826, ancLevelType)
        } else {
            getAssistantString(2131820827, ancLevelType)
        }
        outParams.putString("apiproxy_biz_text", text)
        outParams.putInt("apiproxy_biz_code", result)
    }

    /**
     * Sends one mode and blocks until the repository answers. It returns 6 without sending when
     * the mode or one of its children already has the earphone's protocol index. Otherwise it
     * saves the setting before sending, so the setting is stored even if the command then fails,
     * and returns 0 or 8.
     */
    private fun setCurrentNoiseReduction(
        earphoneDTO: EarphoneDTO,
        nrm: WhitelistConfigDTO.NoiseReductionMode
    ): Int {
        if (matchProtocolIndex(nrm, earphoneDTO.noiseReductionModeIndex)) return 6

        LogUtil2.debug(TAG, "setCurrentNoiseReduction ${nrm.modeType} mac=${earphoneDTO.macAddress}")
        NoiseReductionUtils.saveNoiseReductionSetting(nrm.modeType, earphoneDTO, "assistant")
        val future = EarphoneRepository2.getInstance()
            .sendSetup(nrm.protocolIndex, earphoneDTO.macAddress)
            .thenApply { checkSetCommandStatus(earphoneDTO, it) }
            .exceptionally { onSetNoiseReductionError(earphoneDTO, it) }
            .join() as Int
        return future
    }

    /**
     * Tries each level in order. For each, it checks top-level entries first, then the first
     * matching child under each parent in list order. For example, levels [8] against a list whose
     * only 8 is a child of the mode 5 entry sends that child. If no level is found, the result is
     * 5.
     */
    private fun setNoiseReductionLevel(
        earphoneDTO: EarphoneDTO,
        modeList: List<WhitelistConfigDTO.NoiseReductionMode>,
        vararg levels: Int
    ): Int {
        LogUtil2.debug(TAG, "setNoiseReductionLevel ${levels.joinToString()} mac=${earphoneDTO.macAddress}")
        for (level in levels) {
            var nrm = modeList.firstOrNull { it.modeType == level }
            if (nrm != null) return setCurrentNoiseReduction(earphoneDTO, nrm)

            for (parent in modeList) {
                nrm = parent.childrenMode?.firstOrNull { it.modeType == level }
                if (nrm != null) return setCurrentNoiseReduction(earphoneDTO, nrm)
            }
        }
        return 5
    }

    /**
     * Matches only top-level entries, in the order of modes, so [5, 4, 3] against a list holding 4
     * and 3 sends 4. If none is present, the result is 5.
     */
    private fun setNoiseReductionMode(
        earphoneDTO: EarphoneDTO,
        modeList: List<WhitelistConfigDTO.NoiseReductionMode>,
        vararg modes: Int
    ): Int {
        LogUtil2.debug(TAG, "setNoiseReductionMode ${modes.joinToString()} mac=${earphoneDTO.macAddress}")
        for (mode in modes) {
            val nrm = modeList.firstOrNull { it.modeType == mode }
            if (nrm != null) return setCurrentNoiseReduction(earphoneDTO, nrm)
        }
        return 5
    }

    /**
     * The checks run in a fixed order: permission, basic-functions consent, then connection. So a
     * missing permission is reported even when the earphone is disconnected.
     */
    override fun call(
        method: String,
        arg: String?,
        extras: Bundle?
    ): Bundle? {
        if (LogUtil2.isLoggable()) {
            LogUtil2.debug(TAG, "call $method arg=$arg extras=${bundleToString(extras)}")
        }

        // Every reply carries UI card type 0, whatever the outcome.
        val result = Bundle(0).apply {
            putInt("apiproxy_biz_ui_card_type", 0)
        }

        // Besides reporting code 2, this branch requests the permission and increments the stored
        // counter of background permission checks.
        if (!PermissionUtils.isBluetoothPermissionGranted()) {
            result.putInt("apiproxy_biz_code", 2)
            result.putString("apiproxy_biz_text", getAssistantString(2131820831))
            RuntimePermissionHelper.requestBluetoothPermissions(1, AppContext.context, null)
            val count = (MelodyPreferences2.getCachedPreferenceValue(0, "bt_permission_checkcount_from_bg") as Int)
            MelodyPreferences2.setBtPermissionCheckCountFromBg(count + 1)
        } else if (!MelodyPreferences2.isBasicFunctionsAllowed()) {
            result.putInt("apiproxy_biz_code", 1)
            result.putString("apiproxy_biz_text", getAssistantString(2131820832))
            // The statement screen opens only when isRejectDialog with 96 returns false.
            if (DeviceUtils.isRejectDialog(AppContext.context, 96)) {
                LogUtil2.warn("StatementNavigationUtils", "jumpToStatementActivity rejected by isRejectDialog")
            } else {
                StatementNavigationUtils.jumpToStatementActivity(
                    AppContext.context, null, 0, 0, null, true)
            }
        } else {
            val earphoneDTO = EarphoneRepository2.getInstance().lastEarphone
            // The !! calls below rely on isConnected returning true only for a non-null earphone.
            if (!EarphoneUtils.isConnected(earphoneDTO)) {
                result.putInt("apiproxy_biz_code", 4)
                result.putString("apiproxy_biz_text", getAssistantString(2131820828))
            } else {
                try {
                    when (method) {
                        "open_anc_mode" -> openAncMode(earphoneDTO!!, extras, result)
                        "close_anc_mode" -> closeAncMode(earphoneDTO!!, extras, result)
                        "set_anc_level" -> setAncLevel(earphoneDTO!!, extras, result)
                        else -> {
                            // An unknown method gets code 3. The method name goes under
                            // apiproxy_biz_message, not apiproxy_biz_text.
                            result.putInt("apiproxy_biz_code", 3)
                            result.putString("apiproxy_biz_message", "\u65e0\u6cd5\u8bc6\u522b\u65b9\u6cd5$method")
                        }
                    }
                } catch (t: Throwable) {
                    // Exceptions from the handlers are logged and swallowed, so the reply keeps
                    // whatever code and text were written before the throw.
                    LogUtil2.error(TAG, "call $method", t)
                }
            }
        }

        if (LogUtil2.isLoggable()) {
            LogUtil2.debug(TAG, "call $method result=${bundleToString(result)}")
        }
        return result
    }

    /**
     * Only call is served. The table operations return 0 or null.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    /**
     * Initialises the model layer when the provider is created, which Android does before
     * delivering any call.
     */
    override fun onCreate(): Boolean {
        MelodyModelManager.init(context)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
