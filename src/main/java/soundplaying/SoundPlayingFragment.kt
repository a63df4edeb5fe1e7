/*
 * Binds the sound playing screen to the shared PlayerController and a per-screen view model.
 * onCreate connects the controller to the device when both arguments are present. onViewCreated
 * finds the views and reuses or builds the ExoPlayer kept in the view model. It also observes,
 * through callbacks, the controller's play state, media item and remaining time, and the view
 * model's panel state. Closing moves the panel from OPENED or OPENING through CLOSING to CLOSED,
 * and onDestroyView cancels the animators and detaches the video surface.
 */
package soundplaying

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.async.MelodyThreads
import app.melody.animator.SoundPlayingMediaCallback
import app.melody.animator.SoundPlayingStatusCallback
import app.melody.animator.ThemeDimensionAction
import app.ui.click.ViewClickDispatcher
import com.oplus.melody.MelodyApplication
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.StatusBarUtils
import com.oplus.melody.ui.widget.sound.MelodyNumberPicker
import player.PlayerController
import soundplay.PanelState
import soundplay.PlayState

/**
 * The sound playing screen (route /ui/sound/playing, opened from the sound page with
 * "device_mac_info" and "product_id"): the playing sound's cover, title and state, a play/pause
 * button, and a panel that opens over the cover to set the stop timer.
 */
class SoundPlayingFragment : Fragment() {
    var viewModel: SoundPlayingViewModel? = null
    var address: String? = null

    var titleView: TextView? = null
    var statusView: TextView? = null
    var playButton: ImageView? = null
    var coverView: ImageView? = null
    var numberPicker: MelodyNumberPicker? = null
    var contentView: View? = null
    var upperView: View? = null
    var middleView: View? = null
    var lowerView: View? = null

    /**
     * setExpanded reads this field but writes the view model's panelState, so what it sees depends
     * on this field being kept in step.
     */
    var panelState: PanelState = PanelState.CLOSED
    var alphaAnimator: ValueAnimator? = null
    var translationAnimator: ValueAnimator? = null

    /** How far the cover's texts travel while the timer panel closes, in pixels. */
    val translationDistance: Lazy<Any?> = lazy { ThemeDimensionAction(this, 1).invoke() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[SoundPlayingViewModel::class.java]
        address = arguments?.getString("device_mac_info")
        val productId = arguments?.getString("product_id")
        val addr = address
        // The controller is connected only when both the address and the product id are given;
        // otherwise it is left untouched.
        if (addr != null && productId != null) {
            PlayerController.PlayerControllerHolder.getInstance().connect(AppContext.application as MelodyApplication, productId, addr)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.melody_ui_fragment_sound_playing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.sound_playing_title)
        statusView = view.findViewById(R.id.sound_playing_status)
        playButton = view.findViewById(R.id.sound_playing_play)
        coverView = view.findViewById(R.id.sound_playing_cover)
        numberPicker = view.findViewById(R.id.sound_playing_timer)
        contentView = view.findViewById(R.id.sound_playing_content)
        upperView = view.findViewById(R.id.sound_playing_upper)
        middleView = view.findViewById(R.id.sound_playing_middle)
        lowerView = view.findViewById(R.id.sound_playing_lower)
        val videoView: TextureView = view.findViewById(R.id.sound_playing_video)
        // viewModel is set in onCreate, which runs before onViewCreated, so the assertion holds
        // here.
        val vm = viewModel!!
        // Reusing the view model's player keeps playback across view recreation. A new player is
        // muted, repeats all items and starts as soon as it is ready.
        val exoPlayer = vm.playerHelper ?: ExoPlayer.Builder(requireContext()).build().also {
            it.volume = 0f
            it.repeatMode = Player.REPEAT_MODE_ALL
            it.playWhenReady = true
            vm.playerHelper = it
        }
        // The player draws into this view's TextureView until onDestroyView detaches it.
        exoPlayer.setVideoTextureView(videoView)
        playButton?.setOnClickListener { PlayerController.PlayerControllerHolder.getInstance().togglePlayPause() }
        // Tapping the cover opens the timer panel.
        contentView?.setOnClickListener(ViewClickDispatcher(9, this))
        val controller = PlayerController.PlayerControllerHolder.getInstance()
        val statusCallback = SoundPlayingStatusCallback(this, 0)
        controller.playState.observe(viewLifecycleOwner) { statusCallback.invoke(it) }
        val panelCallback = SoundPlayingStatusCallback(this, 1)
        vm.panelState.observe(viewLifecycleOwner) { panelCallback.invoke(it) }
        val mediaCallback = SoundPlayingMediaCallback(this, 0)
        controller.currentMediaItem.observe(viewLifecycleOwner) { mediaCallback.invoke(it) }
        val timeCallback = SoundPlayingMediaCallback(this, 1)
        controller.remainingTime.observe(viewLifecycleOwner) { timeCallback.invoke(it) }
        // Shows the controller's current state at once rather than leaving the line empty.
        updatePlayState()
    }

    /** The state line under the title follows the player. */
    fun updatePlayState() {
        val state = PlayerController.PlayerControllerHolder.getInstance().playState.value
        statusView?.setText(
            when (state) {
                PlayState.PLAYING -> R.string.melody_ui_sound_playing_state_playing
                // Any other state, null included, shows the paused text.
                PlayState.BUFFERING -> R.string.melody_ui_sound_playing_state_buffering
                else -> R.string.melody_ui_sound_playing_state_paused
            }
        )
    }

    /**
     * Opens the timer panel, or closes it: closing runs the close motion (which sets the chosen
     * timer) and ends in the closed state.
     */
    fun setExpanded(expanded: Boolean) {
        if (expanded) {
            // Opening goes through the cover's click handler, the same path as a tap on the cover.
            contentView?.performClick()
            return
        }
        // A close while CLOSING or CLOSED does nothing, so a repeated close posts no second
        // delayed step.
        if (panelState != PanelState.OPENED && panelState != PanelState.OPENING) {
            return
        }
        val vm = viewModel ?: return
        vm.panelState.value = PanelState.CLOSING
        // The CLOSED state follows CLOSE_DURATION_MS later on the main thread.
        MelodyThreads.MainThread.mainHandler.postDelayed({ vm.panelState.value = PanelState.CLOSED }, CLOSE_DURATION_MS)
    }

    /**
     * The height of the top region whose brightness picks the status bar icon colour: the status
     * bar, and the toolbar below it when [withToolbar] is set.
     */
    fun resolveValue(withToolbar: Boolean): Double {
        val context = requireContext()
        var height = StatusBarUtils.getStatusBarHeight(context).toDouble()
        // With the toolbar, the value of ThemeDimensionAction(this, 1), the same action behind
        // translationDistance, is added; for example, a 24 px status bar plus 56 gives 80.0.
        if (withToolbar) {
            height += ThemeDimensionAction(this, 1).invoke() as Double
        }
        return height
    }

    override fun onDestroyView() {
        // Stops any running motion before the views go.
        alphaAnimator?.cancel()
        translationAnimator?.cancel()
        // The player lives in the view model and outlives this view, so the destroyed TextureView
        // is detached from it here.
        viewModel?.playerHelper?.clearVideoTextureView(view?.findViewById<TextureView>(R.id.sound_playing_video))
        super.onDestroyView()
    }

    private companion object {
        /**
         * Length of the close motion: the panel turns CLOSED this many milliseconds after CLOSING.
         */
        const val CLOSE_DURATION_MS = 380L
    }
}
