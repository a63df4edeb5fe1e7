/*
 * Stores JSON-serialized CacheData in a DiskLruCache on disk, one value per entry, under keys
 * mapped through FileUtil.getMd5. The constructor opens the cache; if that fails diskCache stays
 * null and every later call quietly does nothing or returns null. addCache, getCache and
 * deleteCache all map the caller's key the same way, so a key written by one is found by the
 * others, and deleteAllCache wipes the directory and reopens it.
 */
package com.oplus.mydevices.sdk.devResource.core

import com.jakewharton.disklrucache.DiskLruCache
import okio.Buffer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.mydevices.sdk.devResource.bean.request.CacheData
import com.oplus.mydevices.sdk.devResource.utils.FileUtil
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import com.oplus.melody.common.util.LogUtil

class CacheManager(filePath: String, maxDiskSize: Long) {
    /**
     * DiskCache
     */
    private var diskCache: DiskLruCache? = null
    private val TAG = "CacheManager"
    private val fileName = "cache"
    private val valueCount = 1
    /**
     * Index of the single value slot in each entry; only 0 is valid because valueCount is 1.
     */
    private var entryIndex = 0

    /**
     * write cache
     */
    fun addCache(key: String, data: CacheData) {
        val body = Buffer()
        val md5Key = FileUtil.getMd5(key)
        try {
            val dataJson = Gson().toJson(data)
            body.write(dataJson.toByteArray(Charsets.UTF_8))
            // edit returns null when the cache is closed or the entry is already being edited; the
            // ?. calls then drop the write without error.
            val editor = diskCache?.edit(md5Key)
            editor?.set(entryIndex, String(body.readByteArray(body.size), Charset.defaultCharset()))
            editor?.commit()
            body.clone()
        } catch (e: IOException) {
            body.clone()
        }
    }

    /**
     * delete all cache
     */
    @Throws(IOException::class)
    fun deleteAllCache() {
        val cache = diskCache ?: return
        diskCache = null
        // Reopening with the same directory and size keeps the manager usable; if open throws,
        // diskCache stays null and later calls become no-ops.
        cache.delete()
        diskCache = DiskLruCache.open(cache.directory, 1, valueCount, cache.maxSize)
    }

    /**
     * delete cache by key
     */
    fun deleteCache(cacheKey: String) {
        val key = FileUtil.getMd5(cacheKey)
        try {
            if (diskCache?.get(key) != null) diskCache?.remove(key)
        } catch (e: IOException) {
            LogUtil.error(TAG, "deleteCache error " + e.toString())
        }
    }

    /**
     * get cache by key
     */
    fun getCache(key: String): CacheData? {
        var data: CacheData? = null
        val md5Key = FileUtil.getMd5(key)
        var snapshot: DiskLruCache.Snapshot?
        try {
            snapshot = diskCache?.get(md5Key)
            // A missing entry leaves snapshot null, and Gson returns null for null input, so a
            // miss yields null.
            data = Gson().fromJson<CacheData>(snapshot?.getString(entryIndex), object : TypeToken<CacheData>() {
            }.type)
        } catch (e: IOException) {
            // an unreadable entry counts as a cache miss
        }
        return data
    }

    init {
        try {
            val cacheDir = File(filePath, fileName)
            diskCache = DiskLruCache.open(cacheDir, //cache location
                1, //app version
                valueCount,  //keys correspond to single value
                maxDiskSize
            )
        } catch (e: IOException) {
            LogUtil.error(TAG, "DiskLruCache open error")
        }
    }
}
