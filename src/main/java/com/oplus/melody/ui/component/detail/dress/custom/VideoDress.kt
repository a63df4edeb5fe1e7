package com.oplus.melody.ui.component.detail.dress.custom

import app.dress.create.DressCreateModel
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.model.zipdata.MelodyResourceDO
import java.io.File

/** A custom dress whose background is a video, played by the popup as the dress's video. */
class VideoDress(productId: String, colorId: String, mimeType: String?, bgType: String?) :
    DressCreateModel(productId, colorId, mimeType, bgType) {

    /** Copies the picked video into the dress and names it as the dress's video resource. */
    override fun isValid(): Boolean {
        val source = cacheFile ?: return false
        val output = outputFile ?: return false
        val resource = iconHolder ?: return false
        if (!source.exists()) {
            return false
        }
        val target = File(output, VIDEO_FILE)
        if (!FileUtils.copy(source, target)) {
            return false
        }
        val videoRes = resource.getVideoRes() ?: MelodyResourceDO()
        videoRes.path = VIDEO_FILE
        resource.setVideoRes(videoRes)
        pendingKeys.add(target.absolutePath)
        return true
    }

    companion object {
        const val VIDEO_FILE = "video.mp4"
    }
}
