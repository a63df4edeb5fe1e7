package app.scan

import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.DispatchRunnable
import com.oplus.melody.model.scan.ScanDeviceInfo
import scan.logs.ScanCallback
import com.oplus.melody.model.scan.ScanCallback as DiscoveryRepository

/**
 * The app-wide scan callback (a Koin singleton). Raw scan results are queued by address and parsed
 * later on the main thread (DispatchRunnable task 20), so a burst of results for one device is
 * handled once; found devices are kept by address while a scan runs.
 */
class ScanResultHandler : ScanCallback() {

    /** A queued raw result and the signal strength it came with. */
    class ScanResultBean(@JvmField val scanResult: ScanResult, @JvmField val flag: Float)

    /** Results waiting to be parsed, keyed by address; the runnable removes each one it handles. */
    @JvmField
    val pendingResults = ArrayMap<String, ScanResultBean>()

    /** Devices found during the current scan, keyed by address. */
    @JvmField
    val foundDevices = ArrayMap<String, ScanDeviceInfo>()

    @Volatile
    var scanning = false

    private val handler = Handler(Looper.getMainLooper())

    /** Queues [scanResult] under its address; only the first result of a burst posts a runnable. */
    fun queueScanResult(scanResult: ScanResult) {
        val address = scanResult.device?.address ?: return
        val bean = ScanResultBean(scanResult, scanResult.rssi.toFloat())
        if (pendingResults.put(address, bean) == null) {
            handler.post(DispatchRunnable(this, address, 0))
        }
    }

    /**
     * Keeps the parsed device with its signal strength and hands it on to the discovery repository,
     * which decides whether to show it; [queued] tells a result from the queue.
     */
    fun handleScanResult(scanInfo: ScanDeviceInfo, flag: Float, queued: Boolean) {
        scanInfo.rssi = flag.toInt()
        val address = scanInfo.address ?: return
        foundDevices[address] = scanInfo
        LogUtil2.d(TAG, "handleScanResult queued=$queued productId=${scanInfo.productId} " + LogUtil2.maskAddress(address))
        DiscoveryRepository.getInstance()?.onNewDeviceDiscovery(scanInfo)
    }

    override fun onDeviceFound(scanDeviceInfo: ScanDeviceInfo, value: Float) {
        handleScanResult(scanDeviceInfo, value, false)
    }

    override fun onScanStart() {
        scanning = true
    }

    override fun onScanStop() {
        scanning = false
        pendingResults.clear()
        foundDevices.clear()
    }

    companion object {
        private const val TAG = "ScanResultHandler"
    }
}
