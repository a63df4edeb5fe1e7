/*
 * Decides whether device storage is low and provides a way to leave the app. findStorageVolume
 * reflects over StorageManager's volumes. getStorageFreeSpace reads the free bytes of the chosen
 * volume's path. isLowStorage compares that figure with a threshold from default SharedPreferences
 * plus a 100 MB margin, then logs and tracks the result. Only the com.oplus.melody and
 * com.coloros.oppopods packages are checked; other packages, and every failure, read as having
 * enough space. lowStorageWarned is shared state that limits one tracked message to its first
 * occurrence.
 */
package app.ai.helpers

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.async.ClassRef
import app.async.MelodyThreads
import app.download.DebugMessageSupplier
import app.format.RunnableTask
import app.util.SharedUtils
import com.oplus.melody.common.util.AppContextHolder
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.volumecheck.LogLineSupplier
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 存储空间不足检测助手。
 * 当存储剩余空间低于阈值（[KEY_STORAGE_LOW_SIZE] 配置，默认 [DEFAULT_LOW_STORAGE_SIZE]）加 100MB 时
 * 视为 low storage。
 *
 * 检测逻辑：通过反射遍历 StorageManager 的 volumes，找到类型为 1 的 volume，
 * 在其可读时取 getPath() 的 freeSpace 与阈值比较。
 */
object LowStorageHelper {
    /** The low-storage dialog while it exists; reused instead of stacking a second one. */
    @JvmField
    var dialog: androidx.appcompat.app.AlertDialog? = null

    /** 默认低存储阈值为 500MB。 */
    const val DEFAULT_LOW_STORAGE_SIZE = 500_000_000L

    /** 存储空闲检测的 SharedPreferences key。 */
    const val KEY_STORAGE_LOW_SIZE = "storage_low_size"

    var lowStorageDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Set by isLowStorage when fromDialog is true and storage is low. Nothing in this object sets
     * it back to false.
     */
    var lowStorageWarned = false

    /**
     * Initialized when the object is first touched, so AppContextHolder.context must already be
     * set by then.
     */
    @JvmField
    val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context)

    /**
     * 通过反射遍历 StorageManager 的 volumes，返回类型为 1 的 volume，找不到时返回 null。
     */
    fun findStorageVolume(context: Context): Any? {
        try {
            // getVolumes is not called on a typed StorageManager here but through ClassRef
            // reflection on the "storage" service object.
            val sm = context.getSystemService("storage")
            if (sm != null) {
                val smRef = ClassRef.wrap(sm)
                @Suppress("UNCHECKED_CAST")
                val volumes = smRef.call("getVolumes") as? List<Any?>
                if (volumes != null) {
                    for (volume in volumes) {
                        if (volume == null) continue
                        val vRef = ClassRef.wrap(volume)
                        val volumeType = vRef.getType()
                        // The first volume of type 1 wins, and any later volumes are ignored.
                        if (volumeType == 1) {
                            return volume
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Reflection failures are logged, and the method then falls through to return null.
            LogUtil2.e("LowStorageHelper", "findVolumeInfo", e)
        }
        LogUtil2.i("LowStorageHelper", "findVolumeInfo can not found volume.")
        return null
    }

    /**
     * 获取存储的剩余字节数。
     * 通过 volume 的 isMountedReadable() + getPath().freeSpace 获取。
     * 仅在 Melody 主应用或 OppoPods 中检测，其他包名返回 Long.MAX_VALUE。
     */
    fun getStorageFreeSpace(context: Context): Long {
        if ("com.oplus.melody" != context.packageName &&
            "com.coloros.oppopods" != context.packageName
        ) {
            LogUtil2.d("LowStorageHelper", "getStorageFreeSpace, !isMelodyApp and !isOpoPodsApp, return MAX_VALUE.")
            return Long.MAX_VALUE
        }
        try {
            // Every failure path returns Long.MAX_VALUE, which isLowStorage then treats as far
            // above any threshold.
            val volume = findStorageVolume(context) ?: return Long.MAX_VALUE
            val vRef = ClassRef.wrap(volume)
            // A null or non-Boolean reply counts as not readable.
            val isReadable = vRef.call("isMountedReadable") as? Boolean ?: false
            if (!isReadable) {
                return Long.MAX_VALUE
            }
            val path = vRef.call("getPath") as? File ?: return Long.MAX_VALUE
            LogUtil2.d("LowStorageHelper", DebugMessageSupplier(path, 6))
            // File.getFreeSpace returns 0 when the path names no partition, and isLowStorage would
            // then report low.
            return path.freeSpace
        } catch (e: Exception) {
            LogUtil2.e("LowStorageHelper", "getStorageFreeSpace", e)
        }
        return Long.MAX_VALUE
    }

    /**
     * 判断存储空间是否不足。
     * 不足时：fromDialog 为 false 记录 fromDialog 信息；
     * 为 true 时仅首次记录 fromDBInit 信息，并标记 [lowStorageWarned]。
     */
    fun isLowStorage(context: Context, fromDialog: Boolean): Boolean {
        // Same package gate as getStorageFreeSpace, but it returns false before any storage
        // lookup.
        if ("com.oplus.melody" != context.packageName &&
            "com.coloros.oppopods" != context.packageName
        ) {
            LogUtil2.i("LowStorageHelper", "isLowStorage, !isMelodyApp and !isOpoPodsApp, return false.")
            return false
        }
        try {
            val freeSpace = getStorageFreeSpace(context)
            val lowThreshold = preferences.getLong(KEY_STORAGE_LOW_SIZE, DEFAULT_LOW_STORAGE_SIZE)
            // With the default 500,000,000 threshold, storage counts as low below 600,000,000
            // bytes. For example, 550,000,000 free is low, and it is logged as 550 and 500 through
            // integer division by 1,000,000.
            val isLow = freeSpace < (100_000_000L + lowThreshold)

            if (isLow) {
                // When fromDialog is false, the message is tracked on every low result.
                if (!fromDialog) {
                    SharedUtils.trackErrorMsg(
                        5,
                        "isLowStorage, fromDialog, freeSpace: ${freeSpace / 1_000_000L}, lowSize: ${lowThreshold / 1_000_000L}"
                    )
                } else {
                    // When fromDialog is true, only the first low result while lowStorageWarned is
                    // false is tracked.
                    if (!lowStorageWarned) {
                        SharedUtils.trackErrorMsg(
                            5,
                            "isLowStorage, fromDBInit, freeSpace: ${freeSpace / 1_000_000L}, lowSize: ${lowThreshold / 1_000_000L}"
                        )
                    }
                    lowStorageWarned = true
                }
            }
            LogUtil2.i(
                "LowStorageHelper",
                "isLowStorage, freeSpace = ${freeSpace / 1_000_000L}MB, lowSize = ${lowThreshold / 1_000_000L}MB, isLow = $isLow"
            )
            return isLow
        } catch (e: Exception) {
            LogUtil2.e("LowStorageHelper", "isLowStorage", e)
        }
        // Any exception during the check counts as not low.
        return false
    }

    /**
     * 安全退出：结束当前 Activity，并调度一个 300ms 后执行的任务。
     */
    @JvmStatic
    fun safelyExit(context: Context) {
        try {
            LogUtil2.d("LowStorageHelper", LogLineSupplier(27, context))
            (context as? Activity)?.finish()
            // RunnableTask(9) runs 300 ms after finish is requested, on the MelodyThreads
            // scheduler. Any exception while scheduling is logged and swallowed.
            MelodyThreads.SchedulerHolder.scheduler.schedule(RunnableTask(9), 300L, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            LogUtil2.e("LowStorageHelper", "safelyExit: ", e)
        }
    }
}
