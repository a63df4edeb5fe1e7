package com.oplus.melody.model.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

/**
 * A stored dress (theme) series of one product and colour: its server id, names and summaries by
 * language, order, banner and the ids of the themes in it.
 */
@Entity(tableName = "personal_dress_series")
@TypeConverters(MelodyTypeConverters::class)
class PersonalDressSeriesEntity {
    @PrimaryKey(autoGenerate = true)
    var primaryId: Int = 0
    var mProductId: String? = null
    var mColorId: Int = 0
    var id: Int = 0
    var identifyId: String? = null
    var seriesName: Map<String, String>? = null
    var summary: Map<String, String>? = null
    var priority: Int = 0
    var themeCount: Int = 0
    var bannerImgUrl: String? = null
    var createTime: Long = 0
    var updateTime: Long = 0
    var bottomColor: String? = null
    var themeIdList: List<String>? = null
}
