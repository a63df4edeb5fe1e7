/*
 * Contract of a check item: a unique key and title, a check type, start and stop, app state
 * notices, completion with its report, manual data updates and a custom view name.
 */
package com.oplus.melody.diagnosis.manual.checkitem

import app.data.model.DiagnosisReport

interface ICheckItem {
    /**
     * uni key, do not duplicate.
     */
    fun getKey(): String

    fun getTitle(): String

    fun getCheckType(): Int

    fun startDetect()

    fun stopDetect()

    fun onChangeToBackground()

    fun onChangeToForeground()

    fun onDetectComplete(result: Int, diagnosisData: DiagnosisReport)

    fun onUpdateCheck(manuCheckData: ManuCheckData)

    fun getCustomViewName(): String
}
