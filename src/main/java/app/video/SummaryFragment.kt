package app.video

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.click.ClickDispatcher
import com.oplus.melody.R
import com.oplus.melody.ui.widget.MelodyLottieAnimationView
import com.oplus.melody.ui.widget.MelodyVideoView

/**
 * A summary page: two summary texts over a video with its cover frame, a loading animation while
 * the video buffers and a play icon that replays the video and hides itself a while after
 * playback starts.
 */
class SummaryFragment : Fragment() {
    var mSummaryView: TextView? = null
    var mSecondSummaryView: TextView? = null
    var imageView: ImageView? = null
    var coverImage: ImageView? = null
    var lottieView: MelodyLottieAnimationView? = null
    var playIcon: ImageView? = null
    var videoView: MelodyVideoView? = null
    var countDownTimer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSummaryView = view.findViewById(R.id.summary)
        mSecondSummaryView = view.findViewById(R.id.second_summary)
        imageView = view.findViewById(R.id.image_view)
        coverImage = view.findViewById(R.id.cover_image)
        lottieView = view.findViewById(R.id.lottie_view)
        playIcon = view.findViewById(R.id.play_icon)
        videoView = view.findViewById<MelodyVideoView>(R.id.video_view).also {
            it.setOnVideoListener(VideoViewListener(this))
        }
        playIcon?.setOnClickListener(ClickDispatcher(19, this))
        // While the video plays the play icon hides once the countdown runs out.
        countDownTimer = object : CountDownTimer(PLAY_ICON_HIDE_DELAY, PLAY_ICON_HIDE_DELAY) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                playIcon?.visibility = View.GONE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        videoView?.releasePlayer()
        videoView = null
        super.onDestroyView()
    }

    companion object {
        private const val PLAY_ICON_HIDE_DELAY = 3000L
    }
}
