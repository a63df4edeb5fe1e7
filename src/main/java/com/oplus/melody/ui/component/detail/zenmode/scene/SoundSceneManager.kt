package com.oplus.melody.ui.component.detail.zenmode.scene

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.zenmode.ZenModeRepository

/**
 * Receives the zen mode broadcasts while the zen mode page lives: an OTA of the earphone's scenes
 * ends what was playing, and every action received is published for the page.
 */
class SoundSceneManager : BroadcastReceiver() {

    /** The last action received. */
    val actionLiveData = MutableLiveData<String>()

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: return
        LogUtil2.debug(TAG, "onReceive $action")
        if (action == ACTION_ZEN_MODE_OTA) {
            ZenModeRepository.getInstance().resetPlayState()
        }
        actionLiveData.postValue(action)
    }

    companion object {
        private const val TAG = "SoundSceneManager"
        const val ACTION_ZEN_MODE_OTA = "com.oplus.melody.btsdk.action.ZEN_MODE_OTA"
        const val ACTION_NOTIFICATION_CLICKED = "com.oplus.melody.ui.zenmode.scene.NOTIFICATION_CLICKED"
    }
}
