package com.oplus.melody.ui.widget

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import app.settings.resource.AnimationInfo
import java.io.File

/**
 * Plays the animation video found at a root path, in the segment its AnimationInfo gives: from
 * startTime (or continueTime) on, and back to loopTime once it reaches endTime or its end.
 */
class MelodyAnimationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val videoView = VideoView(context)
    var animation: AnimationInfo? = null
        private set
    var rootPath: String? = null
        private set

    /** While the video plays, takes it back to loopTime (or stops it, without one) once it reaches endTime. */
    private val endTimeCheck: Runnable = object : Runnable {
        override fun run() {
            val endTime = animation?.endTime ?: return
            if (videoView.isPlaying && videoView.currentPosition >= endTime) {
                val loopTime = animation?.loopTime
                if (loopTime == null) {
                    // Stopped for good: the prepared listener posts the check again when the video reopens.
                    videoView.pause()
                    return
                }
                videoView.seekTo(loopTime)
            }
            postDelayed(this, END_TIME_CHECK_MS)
        }
    }

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        videoView.setOnPreparedListener { player: MediaPlayer ->
            val info = animation
            player.isLooping = info?.loopTime == null && info?.endTime == null
            player.seekTo(info?.continueTime ?: info?.startTime ?: 0)
            player.start()
            removeCallbacks(endTimeCheck)
            post(endTimeCheck)
        }
        videoView.setOnCompletionListener { player: MediaPlayer ->
            val loopTime = animation?.loopTime
            if (loopTime != null) {
                player.seekTo(loopTime)
                player.start()
            }
        }
        // A video that cannot be played leaves the layout empty.
        videoView.setOnErrorListener { _, _, _ ->
            visibility = View.GONE
            true
        }
    }

    /**
     * A missing animation or a path without a file hides the layout.
     */
    fun setAnimation(info: AnimationInfo?, path: String?) {
        animation = info
        rootPath = path
        if (info == null || path.isNullOrEmpty() || !File(path).isFile) {
            videoView.stopPlayback()
            removeCallbacks(endTimeCheck)
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        videoView.setVideoPath(path)
    }

    fun loadAnimation(info: AnimationInfo?, path: String?) {
        setAnimation(info, path)
    }

    override fun onDetachedFromWindow() {
        videoView.stopPlayback()
        removeCallbacks(endTimeCheck)
        super.onDetachedFromWindow()
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
        private const val END_TIME_CHECK_MS = 50L
    }
}
