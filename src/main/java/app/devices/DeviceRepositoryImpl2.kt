/*
 * Keeps an in-memory copy of the stored devices in step with the DAO's allDevices LiveData and
 * republishes them as DeviceInfo2 through devicesData. handleMessage serves messenger requests:
 * 13001 subscribes the sender to that list, 13003 updates a device's time, 13005 deletes by
 * address and 13006 saves. Saves run on the common ForkJoinPool through RepositoryTask, which
 * reads and edits the shared devices list and writes through the DAO. getCount asks the DAO, while
 * hasDevice only checks the in-memory copy.
 */
package app.devices

import android.os.Message
import androidx.lifecycle.LiveData
import app.async.LiveDataHelper
import app.async.MessengerServerHelper
import app.callback2.StatusMessageSupplier
import app.events2.LatestValueLiveData
import androidx.lifecycle.Observer
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.ConnectedDevice
import com.oplus.melody.model.db.ConnectedDeviceEncryptDao
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ForkJoinPool

class DeviceRepositoryImpl2 : DeviceRepository() {

    /**
     * Copy-on-write, so hasDevice and RepositoryTask can iterate on other threads while
     * onDevicesChanged rewrites it; each iterator sees a snapshot.
     */
    @JvmField
    val devices = CopyOnWriteArrayList<ConnectedDevice>()
    /**
     * Starts as an empty list, so subscribers get an empty list before the store delivers
     * anything.
     */
    @JvmField
    val devicesData = LatestValueLiveData<List<DeviceInfo2>>(emptyList())
    /**
     * May be null; every use goes through ?. so without a DAO nothing is stored, deleted or
     * updated and getCount returns 0.
     */
    @JvmField
    val dao: ConnectedDeviceEncryptDao? = ConnectedDeviceEncryptDao.getInstance()

    /** Takes a device list read from the store and hands it to the subscribers of 13001. */
    fun interface DevicesCallback {
        fun onResult(devices: List<DeviceInfo2>)
    }

    @JvmField
    val callback = DevicesCallback { devicesData.update(it) }

    init {
        // Registered in init, so the copy follows the store from construction on.
        LiveDataHelper.observeForeverDirect(
            this.dao?.allDevices,
            Observer { onDevicesChanged(it) }
        )
    }

    /**
     * The stored devices changed: the in-memory list follows them, and subscribers of 13001 get
     * them as DeviceInfo2 (the stored id is the product id; the colour is not stored, so 0).
     */
    fun onDevicesChanged(list: List<ConnectedDevice>?) {
        // A null list from the store is treated as empty, which clears the copy.
        val stored = list.orEmpty()
        val stale = devices.size
        // New entries go in front, then the old tail is cut: with 2 stale and 3 stored, size
        // becomes 5 and subList(3, 5) drops the old 2. Between the steps a concurrent reader sees
        // old and new entries, never an empty list.
        devices.addAll(0, stored)
        devices.subList(stored.size, stored.size + stale).clear()
        devicesData.update(stored.map {
            DeviceInfo2(it.id, it.brand, it.name, it.type, it.coverImage, it.macAddress, it.time)
        })
    }

    override fun handleMessage(msg: Message): Boolean {
        val bundle = msg.data
        when (msg.what) {
            // Subscribes the sender to devicesData with repeated equal values filtered out; true
            // marks the message handled.
            13001 -> {
                MessengerServerHelper.observeLiveData(
                    msg,
                    LiveDataHelper.distinctUntilChanged(devicesData),
                    null
                )
                return true
            }
            13003 -> {
                // arg1 is the address and arg2 the time; a missing arg2 reads as 0.
                val address = bundle.getString("arg1")
                if (address != null) {
                    this.dao?.updateTime(bundle.getLong("arg2"), address)
                }
                // Replies whether or not an address came, so the caller always gets an answer.
                MessengerServerHelper.sendReply(msg, null)
                return true
            }
            13005 -> {
                val address = bundle.getString("arg1")
                if (address != null) {
                    val connectedDeviceEncryptDao = this.dao
                    // The result is null when there is no DAO; either way it is logged lazily.
                    val deleted = if (connectedDeviceEncryptDao != null) {
                        val connectedDevice = ConnectedDevice()
                        connectedDevice.macAddress = address
                        connectedDeviceEncryptDao.delete(connectedDevice)
                    } else {
                        null
                    }
                    LogUtil2.logLazy("DevicesRepository", StatusMessageSupplier(deleted, 3))
                }
                MessengerServerHelper.sendReply(msg, null)
                return true
            }
            13006 -> {
                val address = bundle.getString("arg1")
                if (address != null) {
                    // arg2 to arg4 are name, id and cover, any of them null; saveDevice only
                    // queues the work, so the reply can come before the write.
                    saveDevice(
                        address,
                        bundle.getString("arg2"),
                        bundle.getString("arg3"),
                        bundle.getString("arg4")
                    )
                }
                MessengerServerHelper.sendReply(msg, null)
                return true
            }
            else -> {
                // Unknown codes return false, so the message counts as not handled here.
                return false
            }
        }
    }

    /**
     * Counts in the store, not the in-memory copy.
     */
    override fun getCount(): Int {
        val connectedDeviceEncryptDao = this.dao
        return if (connectedDeviceEncryptDao != null) {
            connectedDeviceEncryptDao.count()
        } else 0
    }

    /**
     * Reads only the in-memory copy, so it lags the store until the observer runs; a null address
     * matches entries whose address is null.
     */
    override fun hasDevice(address: String?): Boolean {
        for (device in devices) {
            if (device.macAddress == address) {
                return true
            }
        }
        return false
    }

    override fun observeDevices(): LiveData<List<DeviceInfo2>> {
        return LiveDataHelper.distinctUntilChanged(devicesData) as LiveData<List<DeviceInfo2>>
    }

    override fun saveDevice(
        address: String,
        name: String?,
        id: String?,
        cover: String?
    ) {
        // Job 0 of RepositoryTask is the save; this returns at once and the write happens on a
        // pool thread.
        ForkJoinPool.commonPool().execute(
            RepositoryTask(
                this,
                address,
                name,
                id,
                cover,
                0
            )
        )
    }

}
