package com.oplus.melody.ui.component.detail.dress.custom

import app.dress.create.DressCreateModel
import com.oplus.melody.common.util.FileUtils
import java.io.File

/**
 * A custom dress whose background is a picture. GIFs keep scale 1.0 and no mask or rotation;
 * other pictures take them from the picker.
 */
class ImageDress(productId: String, colorId: String, mimeType: String?, bgType: String?) :
    DressCreateModel(productId, colorId, mimeType, bgType) {

    var imageMask = false
    var scale = 1.0
    var rotation = 0

    /** Copies the picked picture into the dress as its source image. */
    override fun isValid(): Boolean {
        val source = cacheFile ?: return false
        val output = outputFile ?: return false
        val resource = iconHolder ?: return false
        if (!source.exists()) {
            return false
        }
        val target = File(output, resource.getSrcFile())
        if (source.absolutePath != target.absolutePath && !FileUtils.copy(source, target)) {
            return false
        }
        pendingKeys.add(target.absolutePath)
        return true
    }
}
