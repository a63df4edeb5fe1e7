package app.dress

import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.coui.appcompat.progressbar.COUIInstallLoadProgress
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyAudioPlayer
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import com.oplus.melody.ui.widget.MelodyLottieAnimationView
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import java.util.concurrent.CompletableFuture

/**
 * The detail page of one personal dress ("/ui/dress/detail"): its preview picture and animation,
 * a tone preview, and the apply button that downloads, transfers and applies the dress with a
 * progress in place of the button.
 */
class PersonalDressDetailFragment : BaseNetworkFragment() {

    lateinit var mViewModel: PersonalDressDetailViewModel
    val viewModel: PersonalDressDetailViewModel get() = mViewModel

    /** The dress shown, as passed in the arguments. */
    var mData: PersonalDressDTO.PersonalDressData? = null
    val dressData: PersonalDressDTO.PersonalDressData? get() = mData
    var earphoneVO: EarphoneVO? = null

    lateinit var mAnimPreviewImageView: ImageView
    lateinit var mAnimPreviewView: MelodyVideoAnimationView
    lateinit var mAnimPreviewPlay: View
    lateinit var mAnimLoadingView: View
    lateinit var mTonePreviewAnim: MelodyLottieAnimationView
    lateinit var mApplyBtn: Button
    lateinit var mInUseBtn: Button
    lateinit var mApplyProgress: COUIInstallLoadProgress
    var mAudioPlayer: MelodyAudioPlayer? = null
    var tonePreviewFuture: CompletableFuture<*>? = null
    val mStopPreviewTask = Runnable { stopTonePreview() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this)[PersonalDressDetailViewModel::class.java]
        val args = arguments
        mData = JsonUtils.parseObject<PersonalDressDTO.PersonalDressData>(
            args?.getString("dress_data") ?: IntentExtras.getStringExtra(activity?.intent, "dress_data"),
            PersonalDressDTO.PersonalDressData::class.java
        )
        mViewModel.init(
            args?.getString("device_mac_info").orEmpty(),
            args?.getString("product_id").orEmpty(),
            args?.getString("product_color")?.toIntOrNull() ?: -1,
            args?.getString("device_name").orEmpty(),
            mData
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_personal_dress_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAnimPreviewImageView = view.findViewById<ImageView>(R.id.dress_preview_image)!!
        mAnimPreviewView = view.findViewById<MelodyVideoAnimationView>(R.id.dress_preview_video)!!
        mAnimPreviewPlay = view.findViewById<View>(R.id.dress_preview_play)!!
        mAnimLoadingView = view.findViewById<View>(R.id.dress_preview_loading)!!
        mTonePreviewAnim = view.findViewById<MelodyLottieAnimationView>(R.id.dress_tone_preview_anim)!!
        mApplyBtn = view.findViewById<Button>(R.id.dress_apply_btn)!!
        mInUseBtn = view.findViewById<Button>(R.id.dress_in_use_btn)!!
        mApplyProgress = view.findViewById<COUIInstallLoadProgress>(R.id.dress_apply_progress)!!
        val data = mData
        view.findViewById<TextView>(R.id.dress_title)?.text = data?.title
        data?.previewDetailImgUrl?.let { Glide.with(this).load(it).into(mAnimPreviewImageView) }
        mAnimPreviewPlay.setOnClickListener(PreviewClickListener(this, 0))
        mApplyBtn.setOnClickListener(PreviewClickListener(this, 1))
        mViewModel.progressLiveData.observe(viewLifecycleOwner) { progress ->
            mApplyProgress.progress = progress
            mApplyProgress.setText("$progress%")
        }
        mViewModel.dressState.observe(viewLifecycleOwner) { onEarphoneVOChanged() }
        onEarphoneVOChanged()
    }

    /** The dress is stored on the phone already when it has no resource to download. */
    fun isLocalDress(): Boolean = mData?.animUrl.isNullOrEmpty()

    fun isToneSupported(): Boolean = earphoneVO?.hasToneCapability == true && !mData?.toneUrl.isNullOrEmpty()

    fun isPopSupported(): Boolean = !mData?.cardZipUrl.isNullOrEmpty()

    /** Shows "in use" for the dress on the earphone, else the apply button (unless applying). */
    fun onEarphoneVOChanged() {
        if (!this::mApplyBtn.isInitialized) {
            return
        }
        // Downloading or applying (the state is posted when the apply ends, maybe before its future is done).
        val applying = mViewModel.dressState.value == 1 || mViewModel.dressState.value == 2
        val inUse = mData?.themeId != null && mData?.themeId == mViewModel.dressId && mViewModel.dressState.value == 0
        mApplyProgress.visibility = if (applying) View.VISIBLE else View.GONE
        mApplyBtn.visibility = if (!applying && !inUse) View.VISIBLE else View.GONE
        mInUseBtn.visibility = if (!applying && inUse) View.VISIBLE else View.GONE
    }

    /** The apply ends either way; the buttons then show the new state. */
    fun handleApplyFuture(future: CompletableFuture<*>) {
        future.whenComplete { _, error ->
            if (error != null) {
                LogUtil2.error(TAG, "applyDress", error)
            }
            activity?.runOnUiThread { onEarphoneVOChanged() }
        }
    }

    /** Whether the earphone of this screen is connected (connection state 2). */
    fun isConnected(): Boolean =
        EarphoneRepository2.getInstance().getEarphoneByAddress(mViewModel.address)?.connectionState == 2

    /**
     * Applies [data] to the connected earphone: the progress shows from 0% and the download and
     * apply run as after a successful connect.
     */
    fun applyDress(data: PersonalDressDTO.PersonalDressData) {
        val listener = ConnectResultListener(this, data)
        listener.onStart()
        listener.onResult(0, mViewModel.address)
    }

    fun onConnectFailed() {
        mApplyProgress.visibility = View.GONE
        mApplyBtn.visibility = View.VISIBLE
        mInUseBtn.visibility = View.GONE
    }

    /** Plays the preview animation from the start. */
    fun startPreview() {
        mAnimPreviewImageView.visibility = View.GONE
        mAnimPreviewPlay.visibility = View.GONE
        sequence++
        mAnimPreviewView.replay()
    }

    fun stopTonePreview() {
        tonePreviewFuture?.cancel(true)
        tonePreviewFuture = null
        mAudioPlayer?.stop()
        if (this::mTonePreviewAnim.isInitialized) {
            mTonePreviewAnim.cancelAnimation()
        }
    }

    override fun onDestroyView() {
        stopTonePreview()
        mAudioPlayer?.release()
        mAudioPlayer = null
        super.onDestroyView()
    }

    companion object {
        const val TAG = "PersonalDressDetailFragment"
        @JvmField val sState = 0
        @JvmField val sharedValue = 0

        /** The page's mode, which the Java log suppliers read as PersonalDressDetailFragment.MODE. */
        const val MODE = 0
        /** The flag value Java callers read before logging apply progress. */
        const val INIT_FLAG: Int = 0
        /** The preview state Java callers read before restarting the preview. */
        const val PREVIEW_STATE: Int = 0

        /** Counts preview plays; read when a preview completes. */
        @JvmField
        var sequence = 0
    }
}
