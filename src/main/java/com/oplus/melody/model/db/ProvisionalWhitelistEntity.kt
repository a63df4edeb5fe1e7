/*
 * Room row for provisional_whitelist that is also BtEventData; pid is the primary key that every
 * ProvisionalWhitelistDao update matches on.
 */
package com.oplus.melody.model.db

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.oplus.melody.common.data.BtEventData

@Entity(tableName = "provisional_whitelist")
class ProvisionalWhitelistEntity : BtEventData() {
    @PrimaryKey
    @NonNull
    var pid: String = ""
    var name: String? = null
    var type: String? = null
    var brand: String? = null
    var uuid: String? = null
    /**
     * upsert treats 0 as unset and skips it when merging.
     */
    var fastDiscovery: Int = 0
}
