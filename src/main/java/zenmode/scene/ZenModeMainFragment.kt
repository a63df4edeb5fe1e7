/*
 * Shows the zen mode main settings screen for one earphone. onCreate reads the device arguments
 * into a ZenModeViewModel and finds the three preference rows. onViewCreated then observes the
 * earphone, play state and zen mode info, picks a video, adds an optional link to the tip and sets
 * up the toolbar. Those fields are assigned in onCreate, so the later methods depend on it having
 * completed. Switch clicks enable or disable zen mode through ZenModeRepository using
 * deviceMacInfo and zenModeInfo, while the sound scene row opens the scene screen with the same
 * device extras.
 */
package zenmode.scene

import com.oplus.melody.R
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import app.async.LiveDataHelper
import app.devicecard4.WhitelistRepository
import app.earphone.bluetooth.BluetoothEventObserver
import app.observer.ChangeDispatcher
import app.qualifier.AcLog
import app.noise.init.SupportUtils
import app.span.ClickableLinkSpan
import app.text.ClickableText
import app.settings.resource.DeviceState
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.SwitchCallback
import com.oplus.melody.model.repository.zenmode.ResourceConfig
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.model.zipdata.MelodyResourceDO
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseFlagSupplier
import com.oplus.melody.ui.component.detail.personalnoise.TaggedChangeObserver
import com.oplus.melody.ui.component.detail.zenmode.ZenModeViewModel
import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeVideoTextPreference
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import viewmodel.closeable.MultiTaskHelper
import java.io.File

/**
 * 情景音主界面
 */
class ZenModeMainFragment :
    PreferenceListFragment() {
    private lateinit var viewModel: ZenModeViewModel

    /**
     * Device address from the arguments, used by setManualTurnOn and as the navigation extra to
     * the scene screen.
     */
    internal var deviceMacInfo: String? = null

    /** The device address and the device (address, name, product and colour), as the link handler reads them. */
    val macAddress: String?
        get() = deviceMacInfo
    val earphone: ZenModeViewModel
        get() = viewModel
    /**
     * Passed unchanged to enableZenMode; this class only reads it, and it is internal so other
     * module code can assign it.
     */
    internal var zenModeInfo: ZenModeInfoDO? = null
    /**
     * Result of the last in-call check made when turning the switch on; true only if the audio
     * mode was neither in-call nor communication.
     */
    private var manualTurnOnEnabled = false

    private var videoTextPreference: ZenModeVideoTextPreference? = null
    internal var soundScenePreference: COUIJumpPreference? = null
    private var manualTurnOnPreference: COUISwitchPreference? = null

    /** The switch that shows whether zen mode is playing (the manual turn-on switch). */
    val playSwitch: COUISwitchPreference
        get() = manualTurnOnPreference!!

    private var toolbar: MelodyCompatToolbar? = null

    /**
     * The sound scene branch returns true before the super call; the switch branch and any other
     * key fall through to the superclass handler.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            "key_zen_mode_sound_scene_preference" -> {
                SupportUtils.getInstance()
                // Sends the address plus the view model's name, product id and colour, so the
                // scene screen works on the same device.
                RouteBuilder
                    .create("/ui/zen_mode/scene_v2")
                    .withExtra("device_mac_info", deviceMacInfo)
                    .withExtra("device_name", viewModel.deviceName)
                    .withExtra("product_id", viewModel.productId)
                    .withExtra("product_color", viewModel.productColor)
                    .navigateFrom(this@ZenModeMainFragment)
                return true
            }

            "key_zen_mode_manually_turn_on_preference" -> {
                // A switch preference toggles itself before the tree click arrives, so unchecked
                // here means the user just turned it off.
                if (!manualTurnOnPreference!!.isChecked) {
                    setManualTurnOn(false)
                } else {
                    // Turning on is refused during a call, while the phone's audio is in call or
                    // communication mode; without a context or AudioManager there is no call.
                    val audioMode = (context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)?.mode
                    // For example, MODE_IN_COMMUNICATION during a voice-over-IP call makes this
                    // false, while MODE_NORMAL makes it true.
                    manualTurnOnEnabled = audioMode != AudioManager.MODE_IN_CALL && audioMode != AudioManager.MODE_IN_COMMUNICATION
                    if (manualTurnOnEnabled) {
                        setManualTurnOn(true)
                    } else {
                        AppContext.showToast(context, R.string.melody_ui_in_call_do_not_disturb_can_not_open)
                        // Reverts the toggle so the switch matches the zen mode state, which was
                        // left unchanged.
                        manualTurnOnPreference!!.isChecked = false
                    }
                }

            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = getActivity()
        val bundle = getArguments()
        // Without arguments or an activity the screen cannot identify its device. It finishes the
        // activity when one exists and returns before loading preferences.
        if (bundle == null || activity == null) {
            LogUtil2.logError("ZenModeMainFragmentV2", "onCreate args is null")
            if (activity != null) {
                activity.finish()
                return
            }
            return
        }
        addPreferencesFromResource(R.xml.melody_ui_fragment_zen_mode)
        preferenceScreen.setShouldUseGeneratedIds(false)
        // resZipConfig holds JSON text. A null parse result is tolerated: onViewCreated then
        // passes null to setGuideVideo.
        val resourceConfig: ResourceConfig? =
            JsonUtils.parseDataObject(ResourceConfig::class.java, bundle.getString("resZipConfig")) as ResourceConfig?
        deviceMacInfo = bundle.getString("device_mac_info")
        val productId = bundle.getString("product_id")
        val deviceName = bundle.getString("device_name")
        val productColor = bundle.getString("product_color")
        viewModel =
            ViewModelProvider(this).get(
                ZenModeViewModel::class.java
            )
        // The view model carries the device identity used later by the LiveData queries and the
        // navigation extras.
        viewModel.deviceMac = deviceMacInfo
        viewModel.productId = productId
        viewModel.productColor = productColor
        viewModel.deviceName = deviceName
        viewModel.resourceConfig = resourceConfig
        // Found by the keys that onPreferenceTreeClick matches; the later !! uses rely on the XML
        // defining all three rows.
        videoTextPreference =
            findPreference("key_zen_mode_video_text_preference")
        soundScenePreference =
            findPreference("key_zen_mode_sound_scene_preference")
        manualTurnOnPreference =
            findPreference("key_zen_mode_manually_turn_on_preference")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val zenModeViewModel = viewModel
        // Each observer is bound to the view lifecycle, so LiveData removes it when the view is
        // destroyed and it is added again on the next onViewCreated.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveData(zenModeViewModel.deviceMac),
                MultiTaskHelper(10)
            )
        ).observe(
            getViewLifecycleOwner(),
            BluetoothEventObserver(
                26,
                this
            )
        )
        val zenModeViewModel2 = viewModel
        LiveDataHelper.distinctUntilChanged(
            ZenModeRepository.getInstance().getPlayStateLiveData(zenModeViewModel2.deviceMac)
        ).observe(
            getViewLifecycleOwner(),
            ChangeDispatcher(
                24,
                this
            )
        )
        val zenModeViewModel3 = viewModel
        LiveDataHelper.distinctUntilChanged(
            ZenModeRepository.getInstance().getZenModeInfo(zenModeViewModel3.deviceMac)
        ).observe(
            getViewLifecycleOwner(),
            TaggedChangeObserver(
                6,
                this
            )
        )

        val listView = getListView()
        if (listView != null) {
            listView.isNestedScrollingEnabled = true
        } // 允许嵌套滚动

        // 从资源配置中获取视频资源
        var file: File? = null
        // Takes the first entry of type 18 among controlSourceV2's left Lottie resources and
        // resolves its file under the config's root path.
        val deviceState: DeviceState? = viewModel.resourceConfig?.controlSourceV2
        if (deviceState != null) {
            val videoFile: List<MelodyResourceDO> = deviceState.leftLottieRes ?: emptyList()
            for (melodyResourceDO in videoFile) {
                if (melodyResourceDO.getType() == 18) {
                    file = AcLog.getResourceFile(
                        AppContext.application,
                        melodyResourceDO,
                        deviceState.rootPath
                    )
                    break
                }
            }
        }

        // With no such entry, the guide video from the resource config is shown instead, or null
        // when there is no config.
        if (file != null) {
            videoTextPreference!!.setVideo(file)
        } else {
            videoTextPreference!!.setGuideVideo(
                viewModel.resourceConfig?.let {
                    AcLog.getResourceFile(
                        AppContext.application, it.guideVideo, viewModel.resourceConfig!!.rootPath
                    )
                }
            )
        }

        // 是否展示情景音超链接
        val whitelistConfigDTO: WhitelistConfigDTO? = WhitelistRepository.getInstance().matchConfig(viewModel.productId, viewModel.deviceName)
        // The linked tip is shown only when the whitelist entry's zenMode function value is
        // exactly 2; otherwise the summary stays as the XML defines it.
        if (whitelistConfigDTO != null && whitelistConfigDTO.function != null && whitelistConfigDTO.function.zenMode == 2) {
            val source: CharSequence = getString(R.string.melody_ui_zen_mode_main_tip, *arrayOf(getString(
                R.string.melody_ui_zen_mode_main_tip_link_sound_scene)))
            // Locates the link text inside the formatted tip. For a tip "Try %s" and the link
            // "Sound scene", the start is 4 and the end is 4 + 11 = 15.
            val spanStart =
                source.indexOf(getString(R.string.melody_ui_zen_mode_main_tip_link_sound_scene))
            val spanLength =
                getString(R.string.melody_ui_zen_mode_main_tip_link_sound_scene).length
            val clickableLinkSpan = ClickableLinkSpan(getActivity())
            // Clicking the link runs SwitchCallback with code 7 on this fragment.
            clickableLinkSpan.listener = ClickableText.OnClickListener { SwitchCallback(7, this).onClick() }
            val spannableStringBuilder = SpannableStringBuilder(source)
            // Flag 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
            // does not join the link.
            spannableStringBuilder.setSpan(
                clickableLinkSpan,
                spanStart,
                spanLength + spanStart,
                33
            )
            videoTextPreference!!.summaryText = spannableStringBuilder
            // Makes the list rebind this row so the new summary appears.
            videoTextPreference!!.notifyChanged()
        }

        val activity = getActivity() as AppCompatActivity?
        if (activity != null) {
            view.setBackgroundColor(
                activity.getColor(
                    R.color.melody_ui_color_detail_card_background
                )
            )
            // On foldables and tablets, both horizontal margins of the list container are set to
            // the standard full-screen margin.
            if (ActivityUtils.isFoldScreen(activity) || ActivityUtils.isPadDevice(
                    activity
                )
            ) {
                val frameLayout =
                    view.findViewById<View>(android.R.id.list_container) as FrameLayout
                val marginLayoutParams: ViewGroup.MarginLayoutParams = frameLayout.layoutParams as CoordinatorLayout.LayoutParams
                marginLayoutParams.marginStart =
                    getResources().getDimension(R.dimen.melody_ui_standard_ui_full_screen_margin_horizontal).toInt()
                marginLayoutParams.marginEnd =
                    getResources().getDimension(R.dimen.melody_ui_standard_ui_full_screen_margin_horizontal).toInt()
            }
            // The toolbar becomes the activity's action bar, with the zen mode title and an up
            // button, and takes the same card background colour as the view.
            this.toolbar = view.findViewById<View>(R.id.toolbar) as MelodyCompatToolbar?
            if (this.toolbar != null) {
                activity.setSupportActionBar(this.toolbar)
                val supportActionBar = activity.getSupportActionBar()
                if (supportActionBar != null) {
                    supportActionBar.setTitle(R.string.melody_ui_zen_mode_main_title)
                    supportActionBar.setDisplayShowTitleEnabled(true)
                    supportActionBar.setDisplayHomeAsUpEnabled(true)
                }
                this.toolbar!!.setBackgroundColor(
                    activity.getColor(
                        R.color.melody_ui_color_detail_card_background
                    )
                )
            }
        }

    }

    /**
     * 设置手动打开情景音
     *
     * @param status true:打开手动控制情景音，false:关闭手动控制情景音
     */
    fun setManualTurnOn(status: Boolean) {
        LogUtil2.logLazy("ZenModeMainFragmentV2",
            PersonalNoiseFlagSupplier(3, status)
        )
        if (status) {
            // Enabling sends zenModeInfo along with the address, while disabling needs only the
            // address.
            ZenModeRepository.getInstance().enableZenMode(deviceMacInfo, zenModeInfo, "ZenModeMainFragmentV2")
        } else {
            ZenModeRepository.getInstance().disableZenMode(deviceMacInfo, "ZenModeMainFragmentV2")
        }
    }

    /** The scene rows work only while the earphone is connected. */
    fun onConnectionChanged(connected: Boolean) {
        // The safe calls make this a no-op for any row not yet found.
        manualTurnOnPreference?.isEnabled = connected
        soundScenePreference?.isEnabled = connected
    }

}
