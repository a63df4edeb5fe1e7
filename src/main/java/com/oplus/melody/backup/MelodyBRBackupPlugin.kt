/*
 * Backs up the settings of each connected earphone for the host backup engine. onPrepare snapshots
 * the connected addresses and reports their count. onBackup walks that list, zips each device's
 * downloaded and custom-dress folders, gathers a per-device config, then writes one JSON file
 * holding all of it. onPause, onContinue and onCancel flip shared flags and wake the backup thread
 * waiting on mPauseLock, and onDestroy turns the cancel flag and the last error code into the
 * result bundle. onPrepare must run before onBackup, since the loop reads the mDeviceIds and
 * mMaxCount set there.
 */
package com.oplus.melody.backup

import android.content.Context
import android.os.Build
import android.os.Bundle
import app.settings.agreement.EquipmentThemeConfig
import app.settings.agreement.UserAgreementState
import backuputils.openFileOutputStream
import backuputils.putErrorCode
import backuputils.zipFiles
import carousel.CarouselDressRepository
import carousel.EquipmentCarouselRepository
import androidx.collection.ArrayMap
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.BackupPlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.SystemInfo
import com.oplus.melody.model.db.DbEncryptUtil
import com.oplus.melody.model.db.MelodyEquipmentEntity
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import app.download.DownloadRepository
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedList
import app.ai.helpers.MelodyPreferences2

class MelodyBRBackupPlugin : BackupPlugin() {
    /**
     * Set in onCreate; mBackupDir reads its backup root path.
     */
    private var mEngineConfig: BREngineConfig? = null
    /**
     * Zero means success; backupItem and the JSON write overwrite it on failure, so the last
     * failure seen is what onDestroy reports.
     */
    private var mErrorCode = 0
    /**
     * Written by the host's pause, continue and cancel calls and read by the onBackup loop, which
     * waits on mPauseLock while this is true.
     */
    private var mIsPause = false
    private var mIsCancel = false
    private var mMaxCount = 0
    private var mCompleteCount = 0
    private var mDeviceIds: List<String> = emptyList()
    private val mPauseLock = Object()

    // <backupRootPath>/Melody/, with a separator appended to the root path when it lacks one
    private val mBackupDir: String by lazy {
        // Computed once on first use, which in onBackup comes after onCreate has stored
        // mEngineConfig.
        val rootPath = mEngineConfig?.backupRootPath
        val rootDir = if (rootPath == null || !rootPath.endsWith(File.separator)) {
            "$rootPath${File.separator}"
        } else {
            rootPath
        }
        "$rootDir$BACKUP_FOLDER${File.separator}"
    }

    override fun onCreate(context: Context?, brPluginHandler: BRPluginHandler?, engineConfig: BREngineConfig?) {
        super.onCreate(context, brPluginHandler, engineConfig)
        if (LogUtil2.isLoggable()) {
            LogUtil2.info(TAG, "onCreate: $engineConfig")
        }
        mEngineConfig = engineConfig
    }

    override fun onPrepare(data: Bundle?): Bundle {
        val didList = if (MelodyPreferences2.isBasicFunctionsAllowed()) {
            // When basic functions are allowed the repository must return a non-null list; the
            // list fixed here is what onBackup iterates, so devices connected afterwards are not
            // included.
            EarphoneRepository2.getInstance().connectedAddresses!!
        } else {
            emptyList()
        }
        mDeviceIds = didList
        val maxCount = didList.size
        mMaxCount = maxCount
        // Reset so a second backup pass reports progress from zero.
        mCompleteCount = 0
        return Bundle().also {
            ProgressHelper.putMaxCount(it, maxCount)
            if (LogUtil2.isLoggable()) {
                LogUtil2.info(TAG, "onPrepare: $it")
            }
        }
    }

    override fun onBackup(data: Bundle?) {
        MelodyPreferences2.getAppVersion()
        val equipmentThemes = LinkedList<EquipmentThemeConfig>()
        // equipmentThemes is passed in while still empty and is filled by the loop below.
        val agreementState = UserAgreementState(MelodyPreferences2.isBasicFunctionsAllowed(),
                MelodyPreferences2.isStatementAccepted(), "v6.3", equipmentThemes,
                Build.VERSION.SDK_INT, DeviceUtils.getOsVersion(),
                DeviceUtils.getVersionCode(AppContext.context),
                SystemInfo.getRomVersion())

        for (i in 0 until mMaxCount) {
            if (mIsCancel) break
            // A loop rather than a single wait, so a wake-up while still paused waits again; an
            // interrupt is only logged, and the flag is checked again.
            synchronized(mPauseLock) {
                while (mIsPause) {
                    try {
                        LogUtil2.debug(TAG, "onBackup wait on pause lock here")
                        mPauseLock.wait()
                    } catch (e: InterruptedException) {
                        LogUtil2.error(TAG, "onBackup wait", e)
                    }
                }
            }
            // If cancel arrives while paused, the wait ends and this device is still backed up;
            // the cancel check at the top of the loop stops the next one.
            val backupItem = backupItem(mDeviceIds[i], mBackupDir)
            // Addresses the repository no longer knows return null and count toward neither the
            // theme list nor progress, so the completed count can end below the maximum.
            if (backupItem != null) {
                equipmentThemes.add(backupItem)
                val msg = Bundle()
                val maxCount = mMaxCount
                mCompleteCount++
                ProgressHelper.putMaxCount(msg, maxCount)
                ProgressHelper.putCompletedCount(msg, mCompleteCount)
                pluginHandler.updateProgress(msg)
            }
        }

        // write agreement state json
        if (!mIsCancel) {
            // Skipped when cancelled; the stream is closed in finally whether or not writing
            // succeeds, and a failure sets error code 101.
            val path = mBackupDir + BACKUP_FILE
            var stream: FileOutputStream? = null
            val written = try {
                stream = openFileOutputStream(path)
                JsonUtils.writeJson(stream, agreementState)
                true
            } catch (e: Exception) {
                LogUtil2.error("MelodyBRFileUtils", "writeJsonObject", e)
                false
            } finally {
                FileUtils.closeQuietly(stream)
            }
            if (!written) {
                mErrorCode = 101
            }
        }
    }

    override fun onPreview(data: Bundle?): Bundle {
        val maxCount = if (MelodyPreferences2.isBasicFunctionsAllowed()) {
            // A null address list, or disallowed basic functions, gives 0; for example 2 devices
            // give a preview size of 2 × 10 MiB = 20971520 bytes.
            EarphoneRepository2.getInstance().connectedAddresses?.size
        } else {
            null
        } ?: 0
        val msg = Bundle()
        ProgressHelper.putMaxCount(msg, maxCount)
        ProgressHelper.putPreviewDataSize(msg, maxCount * DEVICE_DATA_SIZE)
        if (LogUtil2.isLoggable()) {
            LogUtil2.info(TAG, "onPreview: $msg")
        }
        return msg
    }

    override fun onPause(data: Bundle?) {
        // Only sets the flag; the backup thread blocks before its next device.
        mIsPause = true
    }

    override fun onContinue(data: Bundle?) {
        // The flag is cleared before notifying under the lock, so the woken loop sees it false and
        // leaves its wait.
        mIsPause = false
        synchronized(mPauseLock) {
            mPauseLock.notifyAll()
            LogUtil2.debug(TAG, "onContinue mPauseLock.notifyAll()")
        }
    }

    override fun onCancel(data: Bundle?) {
        // Pause is also cleared so a thread waiting on mPauseLock leaves the wait loop instead of
        // waiting again.
        mIsCancel = true
        mIsPause = false
        synchronized(mPauseLock) {
            mPauseLock.notifyAll()
            LogUtil2.debug(TAG, "onCancel mLock.notifyAll()")
        }
    }

    override fun onDestroy(data: Bundle?): Bundle {
        val result = Bundle()
        // Cancel wins over any error code; without cancel, 1 means mErrorCode stayed 0, and
        // otherwise the code is attached and 2 is returned.
        val brResult = if (mIsCancel) {
            3
        } else if (mErrorCode == 0) {
            1
        } else {
            putErrorCode(mErrorCode, result)
            2
        }
        return result.also {
            ProgressHelper.putBRResult(it, brResult)
            // mDeviceIds.size equals the mMaxCount set in onPrepare.
            ProgressHelper.putMaxCount(it, mDeviceIds.size)
            ProgressHelper.putCompletedCount(it, mCompleteCount)
            LogUtil2.debugLazy(TAG) { "onDestroy:$result , completeCount:$mCompleteCount,mMaxCount:$mMaxCount,brResult:$brResult" }
        }
    }

    /**
     * Builds one device's config and writes its archives into backupDir, returning null before
     * writing anything when no earphone is known for deviceMac.
     */
    private fun backupItem(deviceMac: String, backupDir: String): EquipmentThemeConfig? {
        LogUtil2.debugLazy(TAG) { "backupItem ${LogUtil2.mask(deviceMac)}" }
        val productInfo = EarphoneRepository2.getInstance().getEarphoneByAddress(deviceMac) ?: return null
        val productId = productInfo.getProductId()
        val eColorId = productInfo.getColorId()
        // For product id "P1" and color id 3, key is "P1_3", popKey is "popup_P1_3" and popKey2 is
        // "popup-P1-3-", so the archives are download_P1_3.zip and custom_P1_3.zip.
        val key = "${productId}_${eColorId}"
        val popKey = "popup_${key}"
        val popKey2 = "popup-${productId}-${eColorId}-"
        val modelDownloadPath = "melody-model-download"
        val modelDownloadFile = File(context.filesDir, modelDownloadPath)
        // Only subdirectories whose names start with either prefix, compared case-sensitively, are
        // zipped; a 102 result records the error, but the device is still backed up.
        if (zipFiles(backupDir + "download_${key}.zip", modelDownloadFile.listFiles { file, s ->
                    (s.startsWith(popKey, false) || s.startsWith(popKey2, false)) && File(file, s).isDirectory
                }) == 102) {
            mErrorCode = 102
        }
        val customPath = "custom-dress"
        val customFile = File(context.filesDir, customPath)
        // The custom-dress folder is matched only by the hyphenated prefix.
        if (zipFiles(backupDir + "custom_${key}.zip", customFile.listFiles { file, s ->
                    s.startsWith(popKey2, false) && File(file, s).isDirectory
                }) == 102) {
            mErrorCode = 102
        }
        // A missing theme falls back to "1", and the same value goes into both the entity and the
        // config.
        val popTheme = productInfo.popTheme ?: "1"
        // The entity and the hearing-enhancement entries carry the encrypted address, while the
        // repository lookups below still use the plain one.
        val dbAddress = DbEncryptUtil.encrypt(productInfo.macAddress)
        val entity = MelodyEquipmentEntity().also {
            it.macAddress = dbAddress
            it.productId = productId
            it.colorId = eColorId
            it.name = productInfo.name
            it.popTheme = popTheme
            it.autoOTASwitch = productInfo.autoOTASwitch
            it.channelSwitch = productInfo.channelSwitchStatus
            it.multiConversationSwitch = productInfo.multiConversationSwitch
            it.reconnectPopupSwitch = productInfo.reconnectPopupSwitch
        }
        val downloadDtos: ArrayMap<String, String> = ArrayMap()
        DownloadRepository.getInstance().onChange(productId, eColorId, downloadDtos)
        val hearingEnhancementEntities = HearingEnhancementRepository.getInstance().getEntities(productInfo.macAddress) ?: emptyList()
        hearingEnhancementEntities.forEach {
            it.address = dbAddress
        }
        val carouselDressDto = CarouselDressRepository.instance.value.getCarouselDresses(eColorId, productId)
        val carouselDto = EquipmentCarouselRepository.instance.value.getEquipmentCarousel(productInfo.macAddress)
        return EquipmentThemeConfig(entity, popTheme, downloadDtos,
                hearingEnhancementEntities, carouselDressDto, carouselDto)
    }

    companion object {
        private const val TAG = "MelodyBRBackupPlugin"

        /**
         * Per-device size estimate, used only by onPreview.
         */
        private const val DEVICE_DATA_SIZE = 10 * 1024 * 1024L

        private const val BACKUP_FOLDER = "Melody"

        private const val BACKUP_FILE = "melody.json"

        private const val DOWNLOAD_FOLDER = "melody-model-download"

        private const val CUSTOM_DRESS_FOLDER = "custom-dress"

        /** The debug line for a backup step with this value. */
        @JvmStatic
        fun logMessage(value: String?): String = "$TAG $value"
    }
}
