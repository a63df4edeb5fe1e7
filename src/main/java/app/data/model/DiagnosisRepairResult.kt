/*
 * Repair item outcome. repairId defaults to "1001" when built without one.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class DiagnosisRepairResult(
    @SerializedName("repair_item") val repairId: String = "1001",      // 修复项目
    @SerializedName("result") val result: String?     // 修复项目结果
)
