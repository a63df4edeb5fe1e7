package tracker

/** One entry of a cache kept per database table; tableIds are the ids of the tables it covers. */
class CacheEntry(@JvmField val tableIds: IntArray)
