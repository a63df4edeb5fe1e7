/*
 * Declares the Room row of the personal_dress table. With no column annotations, each property
 * maps to a column of its own name, and every value is a plain string, number or boolean, so no
 * type converter is needed.
 */
package com.oplus.melody.model.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored personal dress (theme) of one product and colour: ids, texts (JSON bundles by locale), state,
 * and its files with sizes, upload times and SHA-256.
 */
@Entity(tableName = "personal_dress")
class PersonalDressEntity {
    @PrimaryKey(autoGenerate = true)
    var mRowId: Long = 0
    var mProductId: String? = null
    var mColorId: Int = 0
    var id: String? = null
    var themeId: String? = null
    var title: String? = null
    var summary: String? = null
    var tags: String? = null
    var animUrl: String? = null
    var animSHA256: String? = null
    var darkAnimUrl: String? = null
    var darkAnimSHA256: String? = null
    var previewAnim: String? = null
    var previewAnimSHA256: String? = null
    var darkPreviewAnim: String? = null
    var darkPreviewAnimSHA256: String? = null
    var previewDetailImgUrl: String? = null
    var previewListImgUrl: String? = null
    var toneUrl: String? = null
    var toneSHA256: String? = null
    var tonePreviewUrl: String? = null
    var tonePreviewSHA256: String? = null
    var cardZipUrl: String? = null
    var cardZipSHA256: String? = null
    var animStatic: Int = 0
    var materialType: Int = 0
    var publishStatus: Int = 0
    var priority: Int = 0
    var downloadCount: Int = 0
    var animSize: Int = 0
    var darkAnimSize: Int = 0
    var previewAnimSize: Int = 0
    var darkPreviewAnimSize: Int = 0
    var toneSize: Int = 0
    var tonePreviewSize: Int = 0
    var animUploadTime: Long = 0
    var darkAnimUploadTime: Long = 0
    var toneUploadTime: Long = 0
    /**
     * Stored as an SQLite integer, 0 for false and 1 for true.
     */
    var activity: Boolean = false
}
