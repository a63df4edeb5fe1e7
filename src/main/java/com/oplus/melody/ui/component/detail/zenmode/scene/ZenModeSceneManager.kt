package com.oplus.melody.ui.component.detail.zenmode.scene

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.zenmode.ZenModeEntity
import java.lang.ref.WeakReference

/**
 * The zen mode scenes of the app: the list the server offers, the file the earphone holds and the
 * scene name that file stands for. One instance serves the whole app.
 */
class ZenModeSceneManager {

    /** Told when the scene list changes. */
    interface Listener {
        fun onZenModeInfoChanged()
    }

    /** The scenes the server offers, null until loaded. */
    var zenModeInfoList: List<ZenModeInfoDO>? = null

    /** The scenes stored on the phone, in display order. */
    @JvmField val zenModeInfos: MutableList<ZenModeInfoDO> = ArrayList()

    @JvmField val listeners: MutableList<Listener> = ArrayList()

    /** The context used to preload scene pictures, held weakly. */
    var contextRef: WeakReference<Context> = WeakReference(null)

    /** True while the scene list is loading. */
    var isLoading = false

    /** Posts false when a load has finished. */
    @JvmField val loadingState = MutableLiveData<Boolean>()

    /** False while the zen mode pages must not react (e.g. the feature is off). */
    var enabled = true

    /** True while download progress is not to be shown. */
    @JvmField var skipProgress = false

    /** True while a scene sync waits for its result. */
    var syncPending = false

    /** The zen mode file the earphone reports. */
    @JvmField var fileInformation: ZenModeEntity? = null

    var entity: ZenModeEntity?
        get() = fileInformation
        set(value) {
            fileInformation = value
        }

    /** The name of the scene the earphone's file stands for, null when none matches. */
    var selectedScene: String? = null

    /** The file name the earphone reports, used when no scene matches. */
    @JvmField var rawName: String? = null

    /** The id of the scene whose name is shown. */
    @JvmField var mNameId: Int? = null

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun notifyLoadFinished() {
        loadingState.postValue(false)
    }

    /**
     * Names the earphone's file: the scene with the same id gives its name; with no such scene
     * the raw file name is shown.
     */
    fun updateScene() {
        val information = fileInformation
        if (information == null) {
            selectedScene = null
            return
        }
        val id = information.fileId.toString()
        val match = (zenModeInfoList ?: zenModeInfos).firstOrNull { it.resId == id }
        if (match != null) {
            mNameId = information.fileId
            selectedScene = match.name
            LogUtil2.debug(TAG, "set name by id: $mNameId")
        } else {
            rawName = information.fileName
            selectedScene = rawName
            LogUtil2.debug(TAG, "no data has the same id, set raw name: $rawName")
        }
    }

    class SceneManagerHolder {
        companion object {
            @JvmField
            val INSTANCE = ZenModeSceneManager()

            @JvmStatic
            val instance: ZenModeSceneManager
                get() = INSTANCE

            /** A scene is active while the earphone holds an intact file that names one. */
            @JvmStatic
            fun isSceneActive(): Boolean {
                val information = INSTANCE.fileInformation
                return information != null && information.isFileWell && INSTANCE.selectedScene != null
            }
        }
    }

    class Holder {
        companion object {
            @JvmField
            val INSTANCE = SceneManagerHolder.INSTANCE
        }
    }

    companion object {
        private const val TAG = "ZenModeSceneManager"
    }
}
