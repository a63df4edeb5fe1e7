/*
 * Reads a meta-data value as a string, with two caches. getMetaData keeps this app's bundle in
 * cachedBundle with no expiry. getCachedMetaData keeps the bundle of any package in a concurrent
 * map for five minutes. Values go through toString on a nullable result, so a missing key returns
 * the string "null", while a missing bundle or unknown package returns "". getVersionCode returns
 * -1 for an unknown package.
 */
package app.metadata2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap

/**
 * 用于获取应用的元数据。
 * 优化思路：
 * 1. 缓存元数据，避免重复获取；
 */
object AppMetaDataUtil {
    private const val DEFAULT_CACHE_EXPIRY_TIME = 300000L // 默认过期时间：5分钟
    private val metaDataCache =
        ConcurrentHashMap<String, Pair<Long, Bundle>>()

    /**
     * The own-package bundle is fetched once. If the app has no meta-data, "" is returned and
     * nothing is cached, so the next call queries PackageManager again; NameNotFoundException is
     * not caught here.
     */
    fun getMetaData(context: Context, key: String?): String {
        if (cachedBundle == null) {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )

            val metaBundle = appInfo.metaData ?: return ""
            cachedBundle = metaBundle
            return metaBundle.get(key).toString()
        }

        return cachedBundle!!.get(key).toString()
    }

    fun getCachedMetaData(context: Context, pkg: String, key: String?): String {
        val currentTime = System.currentTimeMillis()

        val cachedPair = metaDataCache[pkg]
        if (cachedPair != null) {
            val cachedTime = cachedPair.first
            // An entry is fresh while its age is under 300000 ms. For example, cached at t=0, a
            // read at t=299999 hits, while a read at t=300000 refetches and overwrites it.
            val cachedBundle = if (currentTime - cachedTime < DEFAULT_CACHE_EXPIRY_TIME) {
                cachedPair
            } else {
                null
            }
            if (cachedBundle != null) {
                return cachedBundle.second.get(key).toString()
            }
        }

        return try {
            val packageManager = context.packageManager
            val metaBundle = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData
            if (metaBundle != null) {
                // Only non-null bundles are cached, stamped with the time this call started.
                metaDataCache[pkg] = Pair(currentTime, metaBundle)
                metaBundle.get(key).toString()
            } else {
                ""
            }
        } catch (unused: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Returns -1 when the package is not installed.
     */
    fun getVersionCode(context: Context, packageName: String): Int {
        return try {
            context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (unused: PackageManager.NameNotFoundException) {
            -1
        }
    }

    private var cachedBundle: Bundle? = null
    private var cachedFlag: Boolean? = null
    private var cachedInteger: Int? = null
    private var cachedString: String? = null
    private var cacheCount = 0
}
