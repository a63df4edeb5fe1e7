/*
 * Turns one DeviceInfo2 snapshot into error reports, checking the upgrade flag, the colour licence
 * and the serial number in that order. Each finding adds a report numbered errorNoPrefix plus a
 * fixed suffix, and writes to the trackMsg of the tracker keyed by errorNoPrefix when that tracker
 * exists. The result is null when no snapshot was given and also when nothing was found, so it is
 * never an empty list.
 */
package app.diagnosis.check

import android.text.TextUtils
import app.data.model.DeviceInfo2
import app.data.model.DiagnosisReport
import app.data.model.ErrorReport

class DeviceInfoCheck(
    private val deviceInfo: DeviceInfo2?,
    val trackers: HashMap<String, DiagnosisReport>,
    private val errorNoPrefix: String,
):AnalysisHelper.AnalysisResultSupplier {
    override fun getResults(): List<ErrorReport>? {
        return deviceInfo?.let { deviceInfo ->
            mutableListOf<ErrorReport>().apply {
                if(deviceInfo.needUpgrade){
                    // Upgrade findings carry the fixed code 1001 in repairList, and the other two
                    // reports set none.
                    val errorNo = errorNoPrefix + "01"
                    val errorCode = "1001"
                    add(ErrorReport().apply {
                        this.errorNo=errorNo
                        this.repairList=errorCode
                    }.apply {
                        trackers[errorNoPrefix]?.trackMsg?.put("needUpgrade", "1")
                    }
                    )}
                val colLic = deviceInfo.colLic
                // A colour licence other than absent or "NA" is invalid when blank or matching the zero pattern
                if (colLic != null && !TextUtils.equals(colLic, "NA")
                    && (TextUtils.isEmpty(colLic.trim()) || AnalysisHelper.ZERO_PATTERN.matcher(colLic).matches())){
                    add(ErrorReport().apply {
                        this.errorNo=errorNoPrefix+"03"
                        this.params =arrayOf(deviceInfo.earside)
                    }.apply {
                        trackers[errorNoPrefix]?.trackMsg?.put("colLic", deviceInfo.colLic)
                    }
                    )
                }
                // Unlike the colour licence, "NA" counts as a bad serial here. isEmpty is tested
                // first and covers null, so the pattern matcher is never given a null serial.
                if(TextUtils.isEmpty(deviceInfo.sn)||TextUtils.equals(deviceInfo.sn, "NA")||AnalysisHelper.ZERO_PATTERN.matcher(deviceInfo.sn).matches()){
                    add(ErrorReport().apply {
                        this.errorNo=errorNoPrefix+"04"
                    }.apply {
                        trackers[errorNoPrefix]?.trackMsg?.put("SN", deviceInfo.sn)

                    }
                    )}
                // Side and software version are tracked only alongside at least one finding, so a
                // device with no findings leaves the tracker untouched.
                if (isNotEmpty()) {
                    trackers[errorNoPrefix]?.trackMsg?.put("earside", deviceInfo.earside)
                    trackers[errorNoPrefix]?.trackMsg?.put("sw_ver", deviceInfo.swVer.toString())
                }
            }.takeIf { it.isNotEmpty() }
        }
    }
}
