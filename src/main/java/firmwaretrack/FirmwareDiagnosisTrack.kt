/*
 * Builds the firmware diagnosis analytics event: report copies the constructor's versions,
 * product, address and version name, the diagnosis run's ready flag, counts and messages, and the
 * phone's name, OS and app version into the given builder, then sends it.
 */
package firmwaretrack

import app.device.DeviceUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.OSUtils
import event.AnalyticsEventBuilder
import trackinfo.FirmwareDiagnosisInfo

/** The firmware diagnosis event of one earphone: its versions, the run's outcome and the device. */
class FirmwareDiagnosisTrack(
    private val versions: String?,
    private val info: FirmwareDiagnosisInfo,
    private val productId: String?,
    private val macAddress: String?,
    private val versionName: String?
) {
    /**
     * Each put takes the value first and the key second; send runs only after every field is in.
     */
    fun report(builder: AnalyticsEventBuilder) {
        builder.apply {
            put(productId, "earbuds_id")
            // The MAC address goes in only after DeviceUtils.hashData, never as plain text.
            put(DeviceUtils.hashData(macAddress), "earbuds_addr_id")
            put(versions, "earbuds_versions")
            put(versionName, "earbuds_version_name")
            put(info.iotId, "iot_id")
            put(info.ready, "is_ready")
            put(info.total, "total_count")
            put(info.successCount, "success_count")
            put(info.failCount, "fail_count")
            // The list of trace messages goes in as a single JSON string under one key.
            put(JsonUtils.toJsonString(info.trackMessages), "track_msg")
            put(DeviceUtils.getDeviceName(), "device_id")
            put(OSUtils.getOsVersion(), "os_version")
            put(DeviceUtils.getCachedValue(), "app_version")
        }.send()
    }
}
