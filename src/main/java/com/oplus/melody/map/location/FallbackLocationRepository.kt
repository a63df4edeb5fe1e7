package com.oplus.melody.map.location

import com.oplus.melody.common.util.LogUtil2

/**
 * Location repository of any process other than the main one: connection events reach only the
 * main process, so this one records nothing.
 */
class FallbackLocationRepository : LocationRepository() {
    override fun startObserve() {
        LogUtil2.debug("LocationRepository", "startObserve ignored outside the main process")
    }
}
