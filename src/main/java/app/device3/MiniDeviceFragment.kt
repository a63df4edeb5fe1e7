package app.device3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.async.LiveDataHelper
import app.bluetooth2.DispatchTask
import app.devicecard5.TaskRunnable
import app.earphone.props.ActionClickListener
import com.bumptech.glide.Glide
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.miniapp.MiniDeviceViewModel
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.concurrent.CompletableFuture

open class MiniDeviceFragment : Fragment() {

    /**
     * One noise-mode row. noiseEffect is null when the device lacks that mode. The three icons are
     * for the switching, active and inactive states.
     */
    class NoiseOption(
        val noiseEffect: NoiseModeItem?,
        @StringRes val titleRes: Int,
        val iconActive: Int,
        val iconSwitch: Int,
        val iconInactive: Int,
    )

    internal var device: DeviceStatus? = null

    lateinit var mNameTv: AppCompatTextView
    private lateinit var mImgV: AppCompatImageView
    internal lateinit var mNoiseView: View
    lateinit var mNoiseItemsContainer: LinearLayout
    fun getNoiseItemsContainer(): LinearLayout = mNoiseItemsContainer
    private var deviceName = ""

    private val itemClickListener = ActionClickListener(4, this)
    internal var pendingDevice: CompletableFuture<EarphoneAddressStatus>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mImgV = view.findViewById(2131297249)
        mNameTv = view.findViewById(2131297251)
        mNoiseView = view.findViewById(2131297257)
        mNoiseItemsContainer = view.findViewById(2131297259)

        val viewModel = ViewModelProvider(requireActivity()).get(MiniDeviceViewModel::class)

        // Only changed device values reach onDeviceChanged. The view lifecycle owner stops updates
        // once the view is destroyed.
        LiveDataHelper.distinctUntilChanged(viewModel.deviceLiveData)
            .observe(getViewLifecycleOwner(), ::onDeviceChanged)
    }

    open fun onDeviceChanged(device: DeviceStatus?) {
        // A null device keeps whatever was last shown.
        if (device == null) {
            return
        }

        this.device = device
        // The label height goes back to wrap content only when the name actually changes.
        if (deviceName != device.name) {
            val lp = mNameTv.layoutParams
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            deviceName = device.name
        }
        mNameTv.setText(device.name)
        mNameTv.post(TaskRunnable(20, this))

        @DrawableRes val resId: Int
        // The fallback image depends on device.type, and the same resource is passed to w, n and l
        // alike.
        resId = if ("N" == device.type) {
            2131232072
        } else if (BooleanUtils.isOwsDevice(device.type)) {
            2131232073
        } else {
            2131232071
        }

        Glide.with(this)
            .load(device.imgUri)
            .error(resId)
            .fallback(resId)
            .placeholder(resId)
            .into(mImgV)

        // The whole noise panel is hidden when the device has no noiseClose mode.
        mNoiseView.setVisibility(if (device.noiseClose == null) View.GONE else View.VISIBLE)

        // Both conditions are needed for active icons and selected text color.
        val connectEnable = device.connected && device.noiseEnabled
        val textColorSelect =
            getResources().getColor(2131102361, null)
        val textColorNonSelect =
            getResources().getColor(
                2131102360,
                null,
            )

        // Sorted by mode index. Options without a mode sort first, but the filter below drops
        // them.
        val options = listOf(
            NoiseOption(
                device.noiseReduction, 2131821733, 2131231928, 2131231929,
                2131231927),
            NoiseOption(
                device.noiseClose, 2131821730, 2131231925, 2131231926,
                2131231924),
            NoiseOption(
                device.noiseTransparent, 2131821731, 2131231931,
                2131231932,
                2131231930,
            ),
            NoiseOption(
                device.noiseAdaptive, 2131821426, 2131231921,
                2131231922,
                2131231920,
            ),
        )
            .sortedBy { it.noiseEffect?.index }

        // Only the modes the device supports get a row; rows are reused by position
        options
            .filter { it.noiseEffect != null }
            .forEachIndexed { index, option ->
                val view = mNoiseItemsContainer.getChildAt(index)
                    ?: LayoutInflater.from(getActivity())
                        .inflate(2131493105, null)
                        .also { mNoiseItemsContainer.addView(it, index) }
                val imageView = view.findViewById<AppCompatImageView>(2131297258)
                val textView = view.findViewById<AppCompatTextView>(2131297260)
                // The row's mode goes into the image tag because all rows share one click
                // listener.
                imageView.tag = option.noiseEffect
                textView.setText(option.titleRes)

                imageView.setOnClickListener(itemClickListener)
                // Cannot be null here, since the filter above keeps only options with a mode.
                val noiseEffect = option.noiseEffect!!
                // The switch icon is used only when the mode switches and the device is connected.
                // Otherwise the icon is active when connected and inactive when not.
                imageView.setImageResource(
                    if (noiseEffect.modeSwitch && connectEnable) {
                        option.iconSwitch
                    } else {
                        if (connectEnable) option.iconActive else option.iconInactive
                    },
                )
                textView.setTextColor(
                    if (connectEnable) textColorSelect else textColorNonSelect,
                )
            }

        // Drops trailing rows left by an earlier device. For example, 4 existing rows with 2
        // supported modes means 2 rows are removed.
        while (mNoiseItemsContainer.childCount > options.filter { it.noiseEffect != null }.size) {
            mNoiseItemsContainer.removeViewAt(mNoiseItemsContainer.childCount - 1)
        }

        // Here this is the row count, and the task is posted to the first row only when at least
        // one row exists.
        with(mNoiseItemsContainer.childCount) {
            if (this > 0) {
                val childAt = mNoiseItemsContainer.getChildAt(0)
                childAt.post(DispatchTask(this@MiniDeviceFragment, childAt, this, 13))
            }
        }
    }
}
