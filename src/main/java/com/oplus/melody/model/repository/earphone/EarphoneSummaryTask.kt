/*
 * Second callback class with the same kind-switched layout: kind 0 reacts to a summary state by
 * starting or stopping the global summary, kind 1 fills and sends a button-click analytics event.
 * Kind 0 is built by EarphoneRepositoryTask after a successful bind. It installs a SummaryCallback
 * carrying the same repository, device, config and values on the shared AISummaryHelper before the
 * service call, so the callback is set before the start or stop request.
 */
package com.oplus.melody.model.repository.earphone

import aisummary.AISummaryHelper
import aisummary.summaryCallback
import aisummary.summaryService
import event.AnalyticsEventBuilder
import assistant.SummaryState
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.volumecheck.SwitchSupplier
import app.device.DeviceUtils
import message.MessageSupplier
import n0.EarphoneFieldMapper
import summary.SummaryCallback

/**
 * Callback shared by several call sites; [kind] selects which body [invoke] runs.
 */
class EarphoneSummaryTask : (Any?) -> Any? {
    /**
     * 0 for summary control, 1 for analytics; invoke treats any value but 0 as analytics.
     */
    @JvmField
    val kind: Int
    @JvmField
    val receiver: Any?
    @JvmField
    val subject: Any?
    @JvmField
    val payload: Any?
    @JvmField
    val primaryValue: Int
    /**
     * Kind 0 passes primaryValue, secondaryValue and label through to SummaryCallback; kind 1
     * stores ear status type and click type here.
     */
    @JvmField
    val secondaryValue: Int
    @JvmField
    val label: String?

    constructor(
        repository: EarphoneRepository?, device: EarphoneDTO?, config: EarphoneButtonConfig?,
        primaryValue: Int, secondaryValue: Int, label: String?
    ) {
        kind = 0
        this.receiver = repository
        this.subject = device
        this.payload = config
        this.primaryValue = primaryValue
        this.secondaryValue = secondaryValue
        this.label = label
    }

    constructor(
        settingValue: String?, earbudsId: String?, earStatusType: Int, clickType: Int, address: String?,
        earbudsVersion: String?
    ) {
        // Same slot mapping as the OTA constructor of EarphoneRepositoryTask: earbudsId in
        // receiver, address in subject, version in payload.
        kind = 1
        this.primaryValue = earStatusType
        this.secondaryValue = clickType
        this.label = settingValue
        this.receiver = earbudsId
        this.subject = address
        this.payload = earbudsVersion
    }

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val state = o as SummaryState
                val repository = receiver as EarphoneRepository
                LogUtil2.d("EarphoneRepository", SwitchSupplier(4, state))
                // Depends on enum declaration order: ordinals 0 and 2 start, every other state
                // stops, so ordinal 1 yields stop_global_summary.
                val action = when (state.ordinal) {
                    0, 2 -> "start_global_summary"
                    else -> "stop_global_summary"
                }
                val helper = AISummaryHelper.getInstance()
                val callback = SummaryCallback(
                    repository, subject as EarphoneDTO?, payload as EarphoneButtonConfig?,
                    primaryValue, secondaryValue, label
                )
                LogUtil2.d("AISummaryHelper", MessageSupplier(action, 2))
                // The new callback replaces any earlier one on the shared helper before the
                // service is called.
                helper.summaryCallback = callback
                // Action is always one of these two strings, so one branch always runs; a null
                // service turns either call into a no-op.
                if (action == "start_global_summary") {
                    helper.summaryService?.startGlobalSummary(null)
                } else if (action == "stop_global_summary") {
                    helper.summaryService?.stopGlobalSummary()
                }
                return null
            }
            else -> {
                val builder = o as AnalyticsEventBuilder
                // Unlike the OTA event, every field here is put unconditionally, including a null
                // setting value.
                builder.put(primaryValue, "ear_status_type")
                builder.put(secondaryValue, "click_type")
                builder.put(label, "setting_value")
                builder.put(receiver as String?, "earbuds_id")
                // The address is hashed before it is recorded.
                builder.put(DeviceUtils.hashData(subject as String?), "earbuds_addr_id")
                builder.put(
                    EarphoneFieldMapper.putDeviceParams(builder, "earbuds_version", payload as String?, "device_id", "os_version"),
                    "app_version"
                )
                builder.send()
                // Returns Unit; kind 0 returns null.
                return Unit
            }
        }
    }
}
