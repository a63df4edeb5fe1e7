/*
 * Relays MelodyVideoView callbacks to SummaryFragment's views. A cover image fills in until
 * rendering starts, a Lottie view shows while loading or buffering, and a play icon and countdown
 * timer follow the player state. Each view is nullable on the owner, so any update is skipped when
 * its view is absent.
 */
package app.video

import android.media.MediaPlayer
import android.view.View
import com.oplus.melody.R
import com.oplus.melody.ui.widget.MelodyVideoView

class VideoViewListener(val owner: SummaryFragment):
    MelodyVideoView.OnVideoListener {
    override fun onRenderStart() {
        // INVISIBLE rather than GONE keeps the cover's space in the layout.
        owner.coverImage?.visibility = View.INVISIBLE

    }

    override fun onVideoSizeChanged(w: Int, h: Int) {
        owner.apply {

            // Sizes the cover to the reported video size.
            val coverImageLayoutParams = coverImage?.layoutParams
            coverImageLayoutParams?.width = w
            coverImageLayoutParams?.height = h
            coverImage?.layoutParams = coverImageLayoutParams


        }

    }

    override fun onInfo(mediaPlayer: Int) {

        owner.apply {
            // Buffering start and end toggle the loading animation; other info codes leave the
            // views unchanged.
            when (mediaPlayer) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {

                    lottieView?.playAnimation()
                    lottieView?.visibility = View.VISIBLE

                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {

                    lottieView?.cancelAnimation()
                    lottieView?.visibility = View.GONE

                }
                else -> {}
            }
        }


    }

    override fun onStateChanged(mediaPlayer: Int) {
        owner.apply {

            when (mediaPlayer) {
                -1 -> {

                    // While loading, the timer stops and the play icon is hidden.
                    countDownTimer?.cancel()
                    lottieView?.playAnimation()
                    lottieView?.visibility = View.VISIBLE
                    playIcon?.visibility = View.GONE

                }
                3 -> {

                    lottieView?.visibility = View.GONE
                    lottieView?.cancelAnimation()
                    playIcon?.setImageResource(R.drawable.ic_round_pause)
                    countDownTimer?.cancel()
                    // Cancelling first makes start run the countdown from its full length rather
                    // than leaving an earlier run going.
                    countDownTimer?.start()


                }
                2 -> {
                    lottieView?.visibility = View.GONE
                    lottieView?.cancelAnimation()
                    val bitmap = videoView?.firstFrameBitmap

                    // With no first frame, the cover keeps whatever it showed before.
                    if (bitmap != null) {

                        coverImage?.visibility = View.VISIBLE
                        coverImage?.setImageBitmap(bitmap)

                    }

                    playIcon?.visibility = View.VISIBLE
                    playIcon?.setImageResource(R.drawable.ic_round_play)
                    countDownTimer?.cancel()


                }
                // These codes and code 2 show the play icon and stop the timer; codes not listed
                // change nothing.
                4, 5 -> {

                    playIcon?.setImageResource(R.drawable.ic_round_play)
                    countDownTimer?.cancel()
                    playIcon?.visibility = View.VISIBLE

                }



            }
        }
    }

}
