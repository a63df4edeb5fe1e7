package com.oplus.melody.triangle.repository

import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.async.MessengerServerHelper
import app.devicecard.TriangleInitTask
import app.devicecard2.EarphoneService
import app.model.ModelTaskSupplier
import compat.TriangleCompatUtils
import app.tasks.BindAccountTask
import app.tasks.MyDeviceInterfaceAgent
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import meltetec.AccountProvider
import meltetec.DeviceInfo2
import org.koin.core.context.GlobalContext
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The My Devices repository of the main process (message block 24000): it answers the requests
 * that TriangleMyDeviceRepositoryClientImpl sends by code, and does the device work through
 * MyDeviceInterfaceAgent.
 */
class TriangleMyDeviceRepositoryServerImpl : EarphoneService() {
    /** Device ids that turned invalid since the last update; logged by TriangleLogSupplier(1). */
    @JvmField
    val pendingDeviceIds: MutableList<String> = CopyOnWriteArrayList()

    /** The link to the My Devices app; TriangleInitTask skips the privacy query without it. */
    @JvmField
    var serviceProxy: MyDeviceInterfaceAgent? = MyDeviceInterfaceAgent.InstanceHolder.instance

    /** The privacy statement answer: 100 accepted, 101 refused, -1 until known. */
    @JvmField
    @Volatile
    var secondaryState: Int = -1

    /** True once TriangleInitTask has finished the first update. */
    @JvmField
    @Volatile
    var enabled: Boolean = false

    /** Bluetooth turning on refreshes the account devices once the init has run. */
    @JvmField
    val eventHandler: Observer<Boolean> = Observer { on ->
        if (on == true && enabled) {
            updateAccountBondDevice()
        }
    }

    private val accountBondDeviceList = MutableLiveData<List<DeviceInfo2>>()
    private val accountBondDeviceAdrList = MutableLiveData<List<String>>()

    @Volatile
    private var linkageVersion: Int = -1

    init {
        // The init waits for the My Devices answer (up to 10 s), so it runs off the caller's thread.
        CompletableFuture.runAsync(TriangleInitTask(this, 0))
        TriangleInitTask(this, 1).run()
    }

    override fun connectDevice(
        address: String,
        packageName: String,
        scanDeviceInfo: EarphoneDTO,
        first: Boolean,
        second: Boolean,
    ): CompletableFuture<Int> {
        // address, account id, earphone, bind (true) or unbind; the agent answers 4 or 5 on success.
        // BindAccountTask binds the My Devices service first when needed. No file gives a sensor
        // id for the paired device, so 0 is chosen.
        val agent = serviceProxy ?: return CompletableFuture.completedFuture(1)
        return CompletableFuture.supplyAsync(
            BindAccountTask(agent, address, packageName, scanDeviceInfo, first, scanDeviceInfo.colorId, 0, false)
        ).thenApply { it as Int }.thenApply { result ->
            if (result == 4 || result == 5) {
                updateAccountBondDevice()
            }
            result
        }
    }

    override fun observeDevice(address: String): LiveData<DeviceInfo2> {
        val result = MediatorLiveData<DeviceInfo2>()
        result.addSource(accountBondDeviceList) { list ->
            list?.firstOrNull { it.mac == address }?.let { result.value = it }
        }
        return result
    }

    override fun getState(): Int = linkageVersion

    override fun setConnectionMode(mode: Int) {
        linkageVersion = mode
    }

    override fun getDeviceNames(): LiveData<List<String>> = accountBondDeviceAdrList

    override fun getDeviceList(): LiveData<List<DeviceInfo2>> = accountBondDeviceList

    override fun getConnectionCount(): Int = secondaryState

    override fun fetchDeviceNames(): CompletableFuture<List<String>> =
        CompletableFuture.supplyAsync(ModelTaskSupplier(6)).thenApply { it as List<String> }

    override fun fetchDeviceIds(): CompletableFuture<List<String>> =
        CompletableFuture.supplyAsync(ModelTaskSupplier(7)).thenApply { it as List<String> }

    override fun hasConnectedDevice(): Boolean = serviceProxy != null && secondaryState == 100

    override fun isPaired(deviceId: String): Boolean =
        accountBondDeviceAdrList.value?.contains(deviceId) == true

    override fun isReady(): Boolean = enabled

    override fun disconnectDevice(deviceId: String) {
        serviceProxy?.manualDisconnect(deviceId)
    }

    /** Bound to the current account by key: the same address, account key and account id. */
    override fun checkFeature(feature: String, first: String, second: String): Boolean =
        accountBondDeviceList.value?.any { it.mac == feature && it.accountKey == first && it.ssoid == second } == true

    /** Bound by key to another account than the current one. */
    override fun checkCompatibility(first: String, second: String, third: String): Boolean =
        accountBondDeviceList.value?.any { it.mac == first && it.accountKey == second && it.ssoid != third } == true

    // No file gives how an account key filter (from a scan) is derived, so the two matches by
    // filter stay unsupported here.
    override fun checkPermission(permission: String, first: String, second: String): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    override fun checkVersion(versionCheckType: String, feature: String, deviceName: String): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    /**
     * Rebuilds the account devices from the earphones that hold an account key, under the signed-in
     * account; with nobody signed in the list is empty.
     */
    override fun updateAccountBondDevice() {
        val ssoid = GlobalContext.getOrNull()?.getOrNull<AccountProvider>()?.getSsoid()
        val devices = ArrayList<DeviceInfo2>()
        if (!ssoid.isNullOrEmpty()) {
            for (earphone in EarphoneRepository2.getInstance().getEarphoneList().value.orEmpty()) {
                val accountKey = earphone.accountKey
                if (!accountKey.isNullOrEmpty()) {
                    devices.add(DeviceInfo2(ssoid, accountKey, earphone.macAddress, earphone.name, earphone.macAddress,
                        earphone.productId, earphone.colorId.toString(), null, null, null))
                }
            }
        }
        val addresses = devices.mapNotNull { it.mac }
        val previous = accountBondDeviceAdrList.value.orEmpty()
        pendingDeviceIds.clear()
        pendingDeviceIds.addAll(previous.filter { it !in addresses })
        accountBondDeviceList.postValue(devices)
        accountBondDeviceAdrList.postValue(addresses)
    }

    override fun handleMessage(msg: Message): Boolean {
        val data = msg.data
        when (msg.what) {
            24001 -> MessengerServerHelper.handleFuture(
                msg,
                connectDevice(
                    data.getString("arg1") ?: "", data.getString("arg2") ?: "",
                    data.get("arg3") as? EarphoneDTO ?: return false,
                    data.getBoolean("arg4"), data.getBoolean("arg5"),
                ),
            )
            24003 -> {
                setConnectionMode(data.getInt("value"))
                MessengerServerHelper.sendReply(msg, null)
            }
            24006 -> MessengerServerHelper.handleLiveData(msg, getDeviceList())
            24013 -> MessengerServerHelper.handleLiveData(msg, getDeviceNames())
            24014 -> MessengerServerHelper.handleFuture(msg, fetchDeviceNames())
            24015 -> MessengerServerHelper.handleFuture(msg, fetchDeviceIds())
            24016 -> MessengerServerHelper.handleLiveData(msg, observeDevice(data.getString("arg1") ?: ""))
            24017 -> {
                disconnectDevice(data.getString("value") ?: "")
                MessengerServerHelper.sendReply(msg, null)
            }
            else -> return false
        }
        return true
    }
}
