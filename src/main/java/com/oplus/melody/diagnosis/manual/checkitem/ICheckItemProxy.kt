package com.oplus.melody.diagnosis.manual.checkitem

import android.content.Context
import app.data.model.DiagnosisReport

interface ICheckItemProxy {
    /**
     * Never null. CheckItemController reads and resets this same report.
     */
    val diagnosisData: DiagnosisReport
    fun skipCheck()
    /**
     * May return null, and CheckItemController.finishCheck then drops the result.
     */
    fun obtainCheckResultCallback(): ICheckResultCallback?
    fun getContext(): Context
    fun getDiagnosisId(): String
    fun getCurrentCheckItem(): String
    /**
     * 是否允许跳过该测试项
     * @param isAllow 是否允许跳过测试项
     */
    fun setAllowSkip(isAllow: Boolean)
    /**
     * 更新检测项的手动检测数据
     * @param category 检测类别
     * @param key 检测项的 key
     * @param checkData 检测项需要的数据
     */
    fun updateCheckManuData(category: String, key: String, checkData: ManuCheckData)
    /**
     * 设置应用是否处于后台
     * @param isBackground 应用是否处于后台
     */
    fun setIsAppBackground(isBackground: Boolean)
    fun getCategoryKey(): String
}
