package store

/**
 * The stored device list; TaskRunner(7) saves the mapped entries through [dataDao] when one is
 * set.
 */
class DeviceListStore {
    @JvmField
    var dataDao: Dao? = null

    interface Dao {
        fun saveAll(entities: List<Any?>)
    }
}
