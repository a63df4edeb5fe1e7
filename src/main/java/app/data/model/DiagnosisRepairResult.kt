package app.data.model

import f4.b_2

/**
 * result has no default, so every caller must pass it, possibly as null; repairId defaults to
 * "1001".
 */
data class DiagnosisRepairResult(
    @b_2("repair_item") val repairId: String = "1001",      // 修复项目
    @b_2("result") val result: String?     // 修复项目结果
)
