package app.ai.helpers

/**
 * 设备颜色 ID 排序 helper。
 * 根据 styleType 返回有序 ID 列表。
 */
object ColorIdOrder {

    /**
     * 获取设备颜色 ID 的显示顺序。
     *
     * @param styleType 设备样式类型（2 与其他值对应不同顺序）
     * @return 有序的颜色 ID 列表
     */
    fun getDeviceColorOrder(styleType: Int): ArrayList<Int> {
        /** 默认设备颜色 ID 显示顺序（4,3,5,10,1,2,6） */
        val DEFAULT_DEVICE_COLOR_ORDER = listOf(4, 3, 5, 10, 1, 2, 6)

        /** styleType 为 2 时的设备颜色 ID 显示顺序（4,3,5,10,2,6,1） */
        val OWS_DEVICE_COLOR_ORDER = listOf(4, 3, 5, 10, 2, 6, 1)

        // A new mutable list is built on every call, so callers can change it freely. Both orders
        // hold the same seven IDs. Only the position of 1 differs.
        val arrayList = ArrayList<Int>()
        if (styleType == 2) {
            arrayList.addAll(OWS_DEVICE_COLOR_ORDER)
        } else {
            arrayList.addAll(DEFAULT_DEVICE_COLOR_ORDER)
        }
        return arrayList
    }
}
