/*
 * Holds one card-creation error report (time, service, entrance, error code and message) as a
 * value, with hashCode and toString written by hand instead of the generated ones.
 */
package app.card

data class CardCreateErrorBean(
    val timestamp: Long,
    val serviceId: String?,
    val entranceType: Int,
    val entranceName: String?,
    val errorCode: Int,
    val errorMsg: String?
) {
    /**
     * Every field, the last included, is added and then multiplied by 31, and null strings count
     * as 0, so the result differs from the default data-class hash.
     */
    override fun hashCode(): Int {
        var result = timestamp.hashCode() * 31
        result = (result + (serviceId?.hashCode() ?: 0)) * 31
        result = (result + entranceType) * 31
        result = (result + (entranceName?.hashCode() ?: 0)) * 31
        result = (result + errorCode) * 31
        // the trailing factor stands for the extras slot, which is always null
        return (result + (errorMsg?.hashCode() ?: 0)) * 31
    }

    override fun toString(): String {
        return StringBuilder("CardCreateErrorBean(timestamp=").append(timestamp).append(", serviceId=").append(serviceId).append(", entranceType=").append(entranceType).append(", entranceName=").append(entranceName).append(", errorCode=").append(errorCode).append(", errorMsg=").append(errorMsg).append(", extras=null)").toString()
    }
}
