package com.oplus.melody.model.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

/** A carousel of dresses (themes) that a product and colour cycle through. */
@Entity(tableName = "carousel_dress")
@TypeConverters(MelodyTypeConverters::class)
data class CarouselDressEntity(
    @PrimaryKey(autoGenerate = true)
    var carouselId: Int = 0,
    var productId: String? = null,
    var colorId: Int = 0,
    var name: String? = null,
    var carouselType: Int = 0,
    var themeIdList: List<String>? = null
)
