/*
 * Holds the shared BLE scan state for automatic bonding: bond tasks by address, scan-stop
 * runnables by address, a scanning flag and one ScanCallback built when the object initialises.
 * Every scan result, single or batched, goes to bondDevice, which posts the work to the main
 * handler. stopBleScan stops the scanner only while mPendingStopScan is empty, so StopScanRunnable
 * removes its entry before calling it. On a scan failure the callback clears the flag and posts
 * TaskRunnable(0), which cancels and clears every pending stop runnable and then stops the scan.
 */
package meltetec

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import app.action.AddressMessageSupplier
import app.bluetooth2.DeviceStateLogSupplier
import app.callbacks.StatusLogSupplier
import app.debug.messages.ActionRunnable
import app.async.MelodyThreads
import app.ble.BleConstants
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.atomic.AtomicBoolean

object DeviceCache {
    private const val TAG: String = "AutoBTBondHelper"
    /**
     * Bond tasks keyed by device address; a second put for the same address replaces the first.
     */
    val mPendingBondAddress = HashMap<String, MelteTecTask>()
    /**
     * Keys may be null; StopScanRunnable removes only the null key.
     */
    val mPendingStopScan = HashMap<String?, StopScanRunnable>()
    val mTaskStartScanning = AtomicBoolean(false)

    val mScanCallback: ScanCallback
    init {
        // Three filters are built: the same manufacturer data under IDs 1839 and 1946, each with a
        // null mask so all of its bytes are compared, and one on the service UUID.
        val scanFilters: MutableList<ScanFilter> = ArrayList()
        val builder: ScanFilter.Builder =
            ScanFilter.Builder()
        val deviceManufacturerData: ByteArray = BleConstants.manufacturerData
        var filter: ScanFilter =
            builder.setManufacturerData(1839, deviceManufacturerData, null as ByteArray?).build()
        scanFilters.add(filter)
        filter =
            ScanFilter.Builder().setManufacturerData(
                1946,
                deviceManufacturerData, null as ByteArray?
            ).build()
        scanFilters.add(filter)
        filter =
            ScanFilter.Builder().setServiceUuid(ParcelUuid(BleConstants.serviceUuid))
                .build()
        scanFilters.add(filter)
        mScanCallback = object : ScanCallback() {

            @SuppressLint("MissingPermission")
            override fun onBatchScanResults(results: MutableList<ScanResult?>?) {
                super.onBatchScanResults(results)
                LogUtil2.i(TAG, "onBatchScanResults")
                if (results != null) {
                    for (scanResult in results) {
                        if (scanResult != null && scanResult.getDevice() != null) {
                            bondDevice(scanResult.getDevice())
                        }
                    }
                }
            }

            override fun onScanFailed(i: Int) {
                super.onScanFailed(i)
                LogUtil2.e(TAG, "onScanFailed errorCode = " + i)
                mTaskStartScanning.set(false)
                // The cleanup is posted to the main handler, which is the handler the stop
                // runnables are removed from.
                MelodyThreads.MainThread.mainHandler
                    .post(TaskRunnable(0))
            }

            @SuppressLint("MissingPermission")
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)
                LogUtil2.d(TAG, StatusLogSupplier(callbackType, 6))
                if (result != null && result.getDevice() != null) {
                    bondDevice(result.getDevice())
                }
            }
        }
    }

    /** The pending scan stops by address, each a scan timeout that has not fired yet. */
    val scanTimeoutTasks: HashMap<String?, StopScanRunnable>
        get() = mPendingStopScan

    /** The bond tasks by address, at most one each. */
    val bondTasks: HashMap<String, MelteTecTask>
        get() = mPendingBondAddress

    /** Stops the scan when no scan timeout is pending any more. */
    fun stopScanIfNeeded(reason: String?) {
        stopBleScan(reason)
    }

    @SuppressLint("MissingPermission")
    fun stopBleScan(str: String?) {
        LogUtil2.d(TAG, AddressMessageSupplier(str, 6))
        // Example: with one entry pending under the null key, this call leaves the scan running;
        // once StopScanRunnable removes that entry, the size is 0 and the scan stops.
        if (this.mPendingStopScan.size == 0) {
            mTaskStartScanning.set(false)
            val adapter: BluetoothAdapter? =
                BluetoothAdapter.getDefaultAdapter()
            // With no adapter or no LE scanner, the flag is still cleared but nothing is stopped.
            if (adapter != null) {
                val scanner: BluetoothLeScanner? = adapter.bluetoothLeScanner
                if (scanner != null) {
                    scanner.stopScan(mScanCallback)
                }
            }
        }
    }

    fun bondDevice(bluetoothDevice: BluetoothDevice?) {
        LogUtil2.d(TAG, DeviceStateLogSupplier(1, bluetoothDevice))
        // The device, even when null, is handed to an ActionRunnable with code 9 and runs later on
        // the main thread rather than on the scan callback's thread.
        MelodyThreads.MainThread.mainHandler
            .post(ActionRunnable(9, bluetoothDevice))
    }

    class StopScanRunnable : Runnable {

        override fun run() {
            LogUtil2.w(TAG, "StopBleScanningRunnable run address = null")
            DeviceCache.mPendingStopScan.remove(null as String?)
            DeviceCache.stopBleScan("StopBleScanningRunnable")
        }
    }
}
