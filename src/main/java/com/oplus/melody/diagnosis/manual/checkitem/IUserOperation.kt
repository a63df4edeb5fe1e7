/*
 * Declares one callback that passes ManuCheckData to update a check.
 */
package com.oplus.melody.diagnosis.manual.checkitem

interface IUserOperation {
    fun updateCheck(manuCheckData: ManuCheckData)
}
