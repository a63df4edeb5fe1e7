package com.oplus.melody.ui.component.detail.zenmode.main

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.TextView
import android.widget.VideoView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.oplus.melody.R
import java.io.File

/**
 * The head of the zen mode page: the guide video of the product, looping, and a text below it.
 */
class ZenModeVideoTextPreference : Preference {
    private var mVideoUri: Uri? = null

    /** The text under the video; call notifyChanged after changing it. */
    var summaryText: CharSequence? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        layoutResource = R.layout.melody_ui_preference_zen_mode_video_text
        isSelectable = false
    }

    fun setVideo(file: File?) {
        mVideoUri = file?.let { Uri.fromFile(it) }
        notifyChanged()
    }

    /** The guide video as a file path; null shows no video. */
    fun setGuideVideo(path: String?) {
        setVideo(path?.let { File(it) })
    }

    fun setGuideVideo(file: File?) {
        setVideo(file)
    }

    public override fun notifyChanged() {
        super.notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val text = holder.findViewById(R.id.melody_ui_zen_mode_guide_text) as TextView?
        text?.text = summaryText
        val video = holder.findViewById(R.id.melody_ui_zen_mode_guide_video) as VideoView? ?: return
        val uri = mVideoUri
        if (uri == null) {
            video.stopPlayback()
            return
        }
        video.setVideoURI(uri)
        video.setOnPreparedListener { player ->
            player.isLooping = true
            player.setVolume(0f, 0f)
        }
        video.start()
    }
}
