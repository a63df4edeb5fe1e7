package com.oplus.melody.model.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One collected usage record: its type, time, and content with the content's type. */
@Entity(tableName = "data_collect")
class DataCollectEntity {
    @PrimaryKey(autoGenerate = true)
    var mId: Long = 0
    var mDataType: Int = 0
    var mTime: Long = 0
    var mDataContentType: Int = 0
    var mDataContent: String? = null
}
