/*
 * Runnable carrying up to five untyped arguments, with number choosing the job; only job 0 exists,
 * and any other number makes run do nothing. Job 0 saves a device for DeviceRepositoryImpl2: it
 * finds the entry by address in the owner's in-memory list or builds a new one, merges the given
 * name, id and cover, fills gaps from the whitelist config, stamps the time and writes through the
 * DAO. For a newly created entry inside one specific application package it also stores a
 * data-collection record with the encrypted address.
 */
package app.devices

import app.devicecard4.WhitelistRepository
import app.model.MelodyModelManager
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.model.db.ConnectedDevice
import com.oplus.melody.model.db.DbEncryptUtil
import datacollect.DataCollectRepository
import android.text.TextUtils
import java.io.Serializable

// Runs one of several deferred jobs; number selects which one.
class RepositoryTask : Runnable {
    @JvmField
    val number: Int
    @JvmField
    val owner: Any?
    @JvmField
    val key: Serializable?
    @JvmField
    val value: Any?
    @JvmField
    val extra: Any?
    @JvmField
    val output: Any?

    override fun run() {
        when (number) {
            0 -> {
                var device: ConnectedDevice? = null
                var isNew = false
                // Job 0 requires the owner to be DeviceRepositoryImpl2; any other owner makes the
                // cast throw.
                val deviceRepositoryImpl2 = owner as DeviceRepositoryImpl2
                val address = key as String?
                val iterator = deviceRepositoryImpl2.devices.iterator()
                while (iterator.hasNext()) {
                    val obj = iterator.next()
                    // The first entry with the same address wins.
                    if (obj.macAddress == address) {
                        device = obj
                        break
                    }
                }
                // The generic slots carry name, id and cover for this job.
                val name = value as String?
                val id = extra as String?
                val cover = output as String?
                val entry = if (device == null) {
                    val obj: ConnectedDevice = ConnectedDevice()
                    obj.macAddress = address
                    obj.name = name
                    obj.id = id
                    obj.coverImage = cover
                    isNew = true
                    obj
                } else {
                    // For an existing entry only non-null arguments overwrite, so a null keeps the
                    // stored value; the object edited is the one in the shared in-memory list,
                    // before any DAO write.
                    if (name != null) {
                        device.name = name
                    }
                    if (id != null) {
                        device.id = id
                    }
                    if (cover != null) {
                        device.coverImage = cover
                    }
                    device
                }
                // Every save, new or updated, gets the current time.
                entry.time = System.currentTimeMillis()
                // If any of name, id, type or brand is empty, the lookup uses the passed id and
                // name, not the entry's, and a match overwrites all four, including a name or id
                // just given.
                if (TextUtils.isEmpty(entry.name) || TextUtils.isEmpty(entry.id) || TextUtils.isEmpty(entry.type) || TextUtils.isEmpty(entry.brand)) {
                    val matchConfig = WhitelistRepository.getInstance().matchConfig(id, name)
                    if (matchConfig != null) {
                        entry.name = matchConfig.getName()
                        entry.id = matchConfig.getId()
                        entry.type = matchConfig.getType()
                        entry.brand = matchConfig.getBrand()
                    }
                }
                // Without a DAO the merged entry is not stored, though an existing entry has
                // already been edited in memory.
                deviceRepositoryImpl2.dao?.saveDevice(entry)
                // Updates of existing entries end here; only new entries can reach the
                // data-collection record.
                if (isNew) {
                    if ("com.heytap.headset" == AppContext.context.packageName) {
                        MelodyModelManager.getInstance().isFeatureTwoEnabled()
                        DataCollectRepository.saveData(4, 1, DbEncryptUtil.encrypt(entry.macAddress))
                        return
                    }
                    return
                }
                return
            }
        }
    }

    /**
     * The value is taken as Serializable but kept as Any?, like the other slots.
     */
    constructor(owner: Any?, key: Serializable?, value: Serializable?, extra: Any?, output: Any?, number: Int) {
        this.number = number
        this.owner = owner
        this.key = key
        this.value = value
        this.extra = extra
        this.output = output
    }
}
