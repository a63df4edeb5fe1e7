/*
 * Builds the tutorial screen's view in code: a centred vertical column holding a title and a
 * full-width video view. onCreate parses the resource config from the arguments, onCreateView
 * keeps the video view, and onViewCreated resolves a video file from the config and plays it on a
 * loop. The fragment lifecycle runs these in that order, so both fields are set before they are
 * read. If the config or the file is missing, the error is logged and the screen shows the title
 * with an unfed video view.
 */
package app.touch

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.hearing2.MelodyResourceSet
import app.qualifier.AcLog
import com.oplus.melody.R
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyVideoAnimationView

/**
 * The spatial audio tutorial page (TutorialGuideSpatialAudioActivity): the title and a looping
 * video of the spatial modes from the tutorial resource, which arrives as JSON under
 * "resZipConfig" in the arguments.
 */
class TutorialGuideZendeDexFragment : BaseNetworkFragment() {
    var zipConfig: MelodyResourceSet? = null
    var videoView: MelodyVideoAnimationView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = arguments?.getString("resZipConfig")
        // An empty argument, a missing one and the literal text "null" all count as absent, so
        // JSON parsing is tried only on real content.
        zipConfig = if (config.isNullOrEmpty() || config == "null") null
            else JsonUtils.fromJson(MelodyResourceSet::class.java, config)
        if (zipConfig == null) {
            LogUtil2.logError(TAG, "onCreate zipConfig is null")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        val title = TextView(context)
        title.setText(R.string.melody_ui_spatial_audio_title)
        root.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val video = MelodyVideoAnimationView(context)
        root.addView(video, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        videoView = video
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no parsed config there is nothing to play, so the video view is left without a
        // file.
        val config = zipConfig ?: return
        // The head tracking video shows the guide; the fixed mode video stands in when it is absent.
        val file = AcLog.getResourceFile(context, config.mp4Header ?: config.mp4Fixed, config.rootPath)
        if (file == null) {
            LogUtil2.logError(TAG, "onViewCreated video file is null")
            return
        }
        val video = videoView ?: return
        video.setLooping(true)
        video.play(file)
    }

    override fun onResume() {
        super.onResume()
        // Starting on resume and pausing on pause ties playback to the fragment being in the
        // foreground.
        videoView?.start()
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    companion object {
        private const val TAG = "TutorialGuideZendeDexFragment"
    }
}
