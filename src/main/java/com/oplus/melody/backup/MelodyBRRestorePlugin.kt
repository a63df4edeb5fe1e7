/*
 * Restores earphone settings and data files from a backup folder, as a plugin driven by the backup
 * engine. onCreate stores the engine config and handler, and onPrepare reads melody.json from the
 * restore folder into a UserAgreementState and reports how many equipment entries it holds.
 * onRestore applies the statement acceptance, then restores the entries one at a time: it updates
 * repositories, remaps carousel ids, unzips per-product archives and reports progress. onPause,
 * onContinue and onCancel steer that loop through mPauseLock and two flags. onDestroy turns the
 * cancel flag and the stored error code into the result bundle.
 */
package com.oplus.melody.backup

import android.content.Context
import android.os.Bundle
import app.settings.agreement.EquipmentThemeConfig
import app.settings.agreement.UserAgreementState
import backuputils.openFileStream
import backuputils.putErrorCode
import backuputils.unzipFile
import carousel.CarouselDressRepository
import carousel.EquipmentCarouselRepository
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.RestorePlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import app.download.DownloadRepository
import java.io.File
import java.io.FileInputStream
import prefs.repository.PreferencesRepository
import app.ai.helpers.MelodyPreferences2

class MelodyBRRestorePlugin : RestorePlugin() {

    companion object {
        private const val TAG = "MelodyBRRestorePlugin"

        private const val RESTORE_FOLDER = "Melody"
        private const val RESTORE_FILE = "melody.json"
        private const val DOWNLOAD_FOLDER = "melody-model-download"
        private const val CUSTOM_DRESS_FOLDER = "custom-dress"

        /** The log line of the bundle onPrepare answers with. */
        @JvmStatic
        fun logMessage(bundle: Bundle?): String = "onPrepare:$bundle"

        /** The log line of restoring one equipment entry; the address is masked. */
        @JvmStatic
        fun getRestoreItemLog(equipment: com.oplus.melody.model.db.MelodyEquipmentEntity): String =
            "restoreItem ${LogUtil2.mask(equipment.macAddress)}"
    }

    /**
     * Number of entries to restore, set in onPrepare from the entity list size; it bounds the
     * restore loop and is reported in every progress and result bundle.
     */
    private var mMaxCount = 0
    private var mCompleteCount = 0
    private val mPauseLock = Object()
    /**
     * Set by onCancel and read by the restore loop before each entry, so an entry already in
     * progress still finishes.
     */
    private var mIsCancel = false
    private var mIsPause = false
    private var mEngineConfig: BREngineConfig? = null
    private var mBRPluginHandler: BRPluginHandler? = null
    /**
     * Computed on first access, so it depends on onCreate having set mEngineConfig first; a root
     * of "/data/bk" gives "/data/bk/Melody/".
     */
    private val mRestoreDir: String by lazy {
        val rootPath = mEngineConfig?.restoreRootPath
        // A blank root path is used as is; any other value gets a trailing separator
        val basePath = if (rootPath == null || rootPath.isNotBlank()) rootPath + File.separator else rootPath
        return@lazy basePath + RESTORE_FOLDER + File.separator
    }
    private var mRestoreConfig: UserAgreementState? = null
    /**
     * Stays 0 unless something fails: 201 when no config could be read, 202 when an unzip returned
     * 202. onDestroy reports any nonzero value.
     */
    private var mErrorCode: Int = 0

    override fun onCreate(
        context: Context?,
        brPluginHandler: BRPluginHandler?,
        config: BREngineConfig
    ) {
        super.onCreate(context, brPluginHandler, config)
        LogUtil2.info(TAG, "onCreate: $config")
        mBRPluginHandler = brPluginHandler
        mEngineConfig = config
    }

    override fun onPrepare(bundle: Bundle?): Bundle? {
        // With the root above, this reads "/data/bk/Melody/melody.json".
        val path = mRestoreDir + RESTORE_FILE
        var stream: FileInputStream? = null
        // Any exception, such as a missing file or bad JSON, leaves the config null. The finally
        // block also runs when openFileStream throws, while stream is still null.
        mRestoreConfig = try {
            stream = openFileStream(path)
            JsonUtils.fromJson(stream, UserAgreementState::class.java)
        } catch (e: Exception) {
            LogUtil2.error("MelodyBRFileUtils", "readJsonObject", e)
            null
        } finally {
            FileUtils.closeQuietly(stream)
        }
        if (mRestoreConfig == null) {
            LogUtil2.warn(TAG, "onPrepare config is empty")
        } else {
            // A config with no entity list gives a count of 0, so onRestore's loop does nothing.
            mMaxCount = mRestoreConfig!!.entities?.size ?: 0
        }
        return Bundle().apply {
            putInt("max_count", mMaxCount)
        }.apply {
            LogUtil2.debugLazy(TAG) { "onPrepare:$this" }
        }
    }

    override fun onRestore(bundle: Bundle?) {
        LogUtil2.debug(TAG, "onRestore")
        // Without a config nothing is restored, and onDestroy reports result 2 with error 201.
        if (mRestoreConfig == null) {
            mErrorCode = 201
            return
        }
        mRestoreConfig?.run {
            // The full statement is accepted only if the backed-up version is at least the current
            // one; otherwise only the basic-functions flag is restored, and only if it was
            // accepted.
            if (statementAccepted && statementVersion >= MelodyPreferences2.getStatementVersion()) {
                MelodyPreferences2.acceptStatement()
            } else if (basicAccepted) {
                PreferencesRepository.getInstance().edit()
                    .putBoolean("use_basic_functions_only_accepted", true).apply()
            }
        }
        var i = 0
        mCompleteCount = 0
        // A null entity list returns here, leaving mCompleteCount at 0.
        val entities = mRestoreConfig?.entities ?: return
        while (i < mMaxCount && !mIsCancel) {
            synchronized(mPauseLock) {
                // The flag is checked again after each wake-up, so the loop resumes only once
                // onContinue or onCancel has cleared it. An interrupt is only logged and the wait
                // repeats.
                while (mIsPause) {
                    try {
                        LogUtil2.debug(TAG, "on pause wait lock here")
                        mPauseLock.wait()
                    } catch (e: InterruptedException) {
                        LogUtil2.error(TAG, "onRestore wait", e)
                    }
                }
            }
            // Only successful entries advance mCompleteCount and send progress. A failed (null)
            // entry is logged, and the index still moves on.
            if (restoreItem(entities[i], mRestoreDir)) {
                ++mCompleteCount
                mBRPluginHandler?.apply {
                    updateProgress(Bundle().apply {
                        ProgressHelper.putMaxCount(this, mMaxCount)
                        ProgressHelper.putCompletedCount(this, mCompleteCount)
                    })
                }
            } else {
                LogUtil2.info(TAG, "onRestore failed $i")
            }
            i++
        }
    }

    /**
     * Returns false only for a null entry. Unzip failures still return true and are recorded in
     * mErrorCode instead.
     */
    private fun restoreItem(item: EquipmentThemeConfig?, restoreDir: String): Boolean {
        if (item == null) {
            return false
        }
        val equipment = item.equipment
        LogUtil2.debugLazy(TAG) { "restoreItem ${LogUtil2.mask(equipment.macAddress)}" }
        // An empty theme id keeps the equipment's current popTheme.
        if (item.popThemeId.isNotEmpty()) {
            equipment.popTheme = item.popThemeId
        }
        EarphoneRepository2.getInstance().updateDatabaseEntity(equipment)
        DownloadRepository.getInstance().onParams(item.sha256Map)
        HearingEnhancementRepository.getInstance().updateEntities(item.hearingEnhancementList)

        // 1.恢复所有配置信息
        CarouselDressRepository.getInstance().let { carouselDressRepository ->
            LinkedHashMap<Int, Int>().let { carouselMap ->
                item.carouselDressList?.forEach { dto ->
                    val carouselId = carouselDressRepository.addCarouselDress(
                        dto.productId.orEmpty(), dto.colorId,
                        dto.name.orEmpty(),
                        dto.carouselType,
                        dto.themeIdList
                    ).get()
                    // carouselMap maps each backed-up carousel id to the id the repository now
                    // assigns. The call blocks on get(), and a negative result leaves that id
                    // unmapped.
                    if (carouselId >= 0) {
                        carouselMap[dto.carouselId] = carouselId
                    }
                }
                item.equipmentCarousel?.apply {
                    // If backup id 5 became 12, id 12 is saved; an unmapped id is saved unchanged.
                    val carouselIdInItem = carouselMap[carouselId] ?: carouselId
                    EquipmentCarouselRepository.instance.value.apply {
                        saveEquipmentCarousel(
                            carouselStartTime,
                            macAddress,
                            carouselIdInItem,
                            carouselType
                        )
                    }
                }
            }
        }

        // 2.恢复数据文件
        val downloadDir = File(context.filesDir, DOWNLOAD_FOLDER)
        // The archive name comes from the product and color ids, e.g. productId "A1" and colorId 3
        // give "download_A1_3.zip".
        val downloadCode =
            unzipFile(restoreDir + "download_${equipment.productId}_${equipment.colorId}.zip", downloadDir)
        val customDir = File(context.filesDir, CUSTOM_DRESS_FOLDER)
        val customCode =
            unzipFile(restoreDir + "custom_${equipment.productId}_${equipment.colorId}.zip", customDir)
        // The dress repository is notified only when the custom archive's unzip returns 0.
        if (customCode == 0) {
            PersonalDressRepository.getInstance().onCustomDressRestored(
                equipment.productId,
                equipment.colorId.toString()
            )
        }
        // A 202 from either archive marks the whole restore with error 202, even though this entry
        // still counts as restored.
        if (downloadCode == 202 || customCode == 202) {
            mErrorCode = 202
        }
        return true
    }

    override fun onPause(bundle: Bundle?) {
        // Only sets the flag; the loop stops before its next entry, not in the middle of one.
        mIsPause = true
    }

    override fun onContinue(bundle: Bundle?) {
        // The flag is cleared before notifying, so the woken loop's while check sees false and
        // continues.
        mIsPause = false
        synchronized(mPauseLock) {
            mPauseLock.notifyAll()
            LogUtil2.debug(TAG, "onContinue mPauseLock.notifyAll()")
        }
    }

    override fun onCancel(bundle: Bundle?) {
        // Pause is cleared and the waiter woken as well, so a paused loop can exit instead of
        // waiting forever.
        mIsCancel = true
        mIsPause = false
        synchronized(mPauseLock) {
            mPauseLock.notifyAll()
            LogUtil2.debug(TAG, "onCancel mLock.notifyAll()")
        }
    }

    override fun onDestroy(bundle: Bundle?): Bundle? {
        return Bundle().apply {
            // Cancel takes precedence: result 3 is reported even if an error code was recorded.
            // Otherwise a nonzero code gives result 2 with the code, and no error gives result 1.
            when {
                mIsCancel -> {
                    ProgressHelper.putBRResult(this, 3)
                }

                mErrorCode != 0 -> {
                    putErrorCode(mErrorCode, this)
                    ProgressHelper.putBRResult(this, 2)
                }

                else -> {
                    ProgressHelper.putBRResult(this, 1)
                }
            }
            // Both counts are included whatever the result, so a partial restore shows how far it
            // got.
            ProgressHelper.putMaxCount(this, mMaxCount)
            ProgressHelper.putCompletedCount(this, mCompleteCount)
        }.apply {
            LogUtil2.debugLazy(TAG) { "onDestroy:$this" }
        }
    }

    /**
     * No preview data is offered.
     */
    override fun onPreview(bundle: Bundle?): Bundle? = null

}
