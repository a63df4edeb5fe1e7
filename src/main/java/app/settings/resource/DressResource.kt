/*
 * Mutable resource bean whose private fields are reachable only through paired getters and
 * setters. Two fields carry Gson serialized names, so JSON keys "discoveryStates" and "videoRes"
 * fill them. The other fields have no annotation, so their JSON names depend on how the Gson
 * instance names fields.
 */
package app.settings.resource

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.zipdata.MelodyResourceDO

class DressResource : BtEventData() {
    // 背景颜色类型
    private var mBgType: String? = null
    @com.google.gson.annotations.SerializedName("discoveryStates")
    private var mDiscoveryStates: DiscoveryStates? = null
    private var mDressVersion: Int = 0
    private var mName: String? = null
    @com.google.gson.annotations.SerializedName("videoRes")
    private var mVideoRes: MelodyResourceDO? = null
    // 毛玻璃效果的模糊程度
    private var mBlurProgress: Int = 0
    /**
     * Default file names stay in place until a setter or deserialization replaces them, so these
     * getters never return null.
     */
    private var mIcon: String = "icon.png"
    private var mSrcFile: String = "src.png"

    fun getBgType(): String? = mBgType

    fun getBlurProgress(): Int = mBlurProgress

    fun getDiscoveryStates(): DiscoveryStates? = mDiscoveryStates

    fun getDressVersion(): Int = mDressVersion

    fun getIcon(): String = mIcon

    fun getName(): String? = mName

    fun getSrcFile(): String = mSrcFile

    fun getVideoRes(): MelodyResourceDO? = mVideoRes

    /**
     * The setters for bgType and name take non-null values, so their getters return null only when
     * nothing was ever stored.
     */
    fun setBgType(bgType: String) {
        mBgType = bgType
    }

    fun setBlurProgress(blurProgress: Int) {
        mBlurProgress = blurProgress
    }

    fun setDiscoveryStates(states: DiscoveryStates?) {
        mDiscoveryStates = states
    }

    fun setDressVersion(dressVersion: Int) {
        mDressVersion = dressVersion
    }

    fun setIcon(icon: String) {
        mIcon = icon
    }

    fun setName(name: String) {
        mName = name
    }

    fun setSrcFile(srcFile: String) {
        mSrcFile = srcFile
    }

    fun setVideoRes(videoRes: MelodyResourceDO?) {
        mVideoRes = videoRes
    }
}
