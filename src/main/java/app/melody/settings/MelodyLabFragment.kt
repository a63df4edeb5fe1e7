/*
 * Shows a lab settings screen for one earphone and reveals its auto-volume and long-press-volume
 * entries only when the whitelist config, and for auto volume also the device's capability, allow
 * them. onCreate copies the device address, name, product id and color from the hosting activity's
 * intent and closes the activity if address or name is empty. onCreatePreferences then uses those
 * fields through hasFeature to decide which entries to show and listen to. A click on a revealed
 * entry opens its screen with the same four extras plus a "lab" origin. onViewCreated installs the
 * toolbar and observes the earphone's live data through SwitchCallback, which closes the screen
 * whenever the mapped state is not 2.
 */
package app.melody.settings

import com.oplus.melody.ui.base.RouteBuilder
import app.devicecard4.WhitelistRepository
import app.async.LiveDataHelper
import app.debug.messages.LogMessageSupplier
import app.control.PreferenceLogSupplier
import app.melody.mapper.EarphoneDtoMapper
import app.util.SharedUtils
import app.feature.FeatureType
import androidx.appcompat.app.AppCompatActivity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceClickListener

import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.melody.R
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.detail.lab.MelodyLabViewModel

class MelodyLabFragment : PreferenceListFragment(), OnPreferenceClickListener {

  /**
   * These four fields are filled from intent extras in onCreate and later reused by hasFeature and
   * the click routes; getStringExtra can yield null, so they stay nullable, and the empty default
   * only holds until onCreate runs.
   */
  var macAddress: String? = ""
  var deviceName: String? = ""
  var productId: String? = ""
  var productColor: String? = ""

  lateinit var labViewModel: MelodyLabViewModel

  /**
   * These stay null unless hasFeature(23) was true when the preferences were built.
   */
  var velriVioCategory: COUIPreferenceCategory? = null
  var velriVioPref: COUIJumpPreference? = null

  /**
   * These stay null unless hasFeature(4) was true when the preferences were built.
   */
  var longPressCategory: COUIPreferenceCategory? = null
  var longPressPref: COUIJumpPreference? = null

  /**
   * The listener is only attached to the two revealed entries, and their keys are compared against
   * literals that must match the companion constants. Any other key does nothing, but the click is
   * still reported as handled by returning true.
   */
  override fun onPreferenceClick(preference:Preference):Boolean {
    LogUtil.debugLazy("MelodyLabFragment", PreferenceLogSupplier(0, preference))
    val key = preference.key
    if ("pref_auto_volume" == key) {
      val route = RouteBuilder.create("/ui/control_auto_volume")
      route.addExtra("device_mac_info", macAddress)
      route.addExtra("device_name", deviceName)
      route.addExtra("product_id", productId)
      route.addExtra("product_color", productColor)
      route.addExtra("route_from", "lab")
      route.navigate(requireActivity())
    } else if ("long_press_volume" == key) {
      val route = RouteBuilder.create("/ui/long_press_volume")
      route.addExtra("device_mac_info", macAddress)
      route.addExtra("device_name", deviceName)
      route.addExtra("product_id", productId)
      route.addExtra("product_color", productColor)
      route.addExtra("route_from", "lab")
      route.navigate(requireActivity())
      // Only the long-press branch reports a click after navigating; it builds track info from the
      // earphone found by macAddress, which may not be in the repository.
      val talbeRix =
          EarphoneUtils.getTrackInfo(
              EarphoneRepository2.getInstance().getEarphoneByAddress(macAddress))
      FeatureType.NOISE_REDUCE
      SharedUtils.trackFunClick(78, productId, macAddress, talbeRix, "")
    }
    return true
  }

  /**
   * The intent fields are set before super.onCreate, so anything the base class does during
   * creation already sees them.
   */
  override fun onCreate(savedInstanceState:Bundle?) {
    val intent = requireActivity().intent
    macAddress = intent.getStringExtra("device_mac_info")
    deviceName = intent.getStringExtra("device_name")
    productId = intent.getStringExtra("product_id")
    productColor = intent.getStringExtra("product_color")
    // A null or empty address finishes the activity. super.onCreate is still called before
    // returning, because a Fragment must always call through to it, while setHasOptionsMenu is
    // skipped.
    if (TextUtils.isEmpty(macAddress)) {
      LogUtil.warn("MelodyLabFragment", "onCreate mAddress is empty")
      requireActivity().finish()
      super.onCreate(savedInstanceState)
      return
    }
    if (TextUtils.isEmpty(deviceName)) {
      LogUtil.warn("MelodyLabFragment", "onCreate mDeviceName is empty")
      requireActivity().finish()
      super.onCreate(savedInstanceState)
      return
    }
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container:ViewGroup?,
      savedInstanceState:Bundle?
  ):View {
    val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
    val listView = listView
    if (listView != null) {
      listView.isNestedScrollingEnabled = true
    }
    // On large or wide screens the list container gets start and end margins from
    // melody_ui_ips_padding. The cast assumes the container's parent is a CoordinatorLayout, and
    // the !! calls throw if the view or container is missing.
    if ((ActivityUtils.isLargeScreen(requireActivity())) || ActivityUtils.isWideScreen(requireActivity())) {
      val layoutParams1 =
          onCreateView!!
              .findViewById<FrameLayout>(android.R.id.list_container)!!
              .layoutParams as CoordinatorLayout.LayoutParams
      layoutParams1.marginStart =
          resources
              .getDimension(R.dimen.melody_ui_ips_padding)
              .toInt()
      layoutParams1.marginEnd =
          resources
              .getDimension(R.dimen.melody_ui_ips_padding)
              .toInt()
    }
    return onCreateView
  }

  /**
   * The home (up) button finishes the whole activity; the result still comes from super, for home
   * and for every other item.
   */
  override fun onOptionsItemSelected(menuItem:MenuItem):Boolean {
    if (menuItem.itemId == android.R.id.home) {
      LogUtil.debug("MelodyLabFragment", "onOptionsItemSelected home")
      requireActivity().finish()
    }
    return super.onOptionsItemSelected(menuItem)
  }

  override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val componentActivity = activity
    // Without an AppCompatActivity, or while onCreate's finish is pending, the toolbar, view
    // model and observer are all skipped.
    if (componentActivity !is AppCompatActivity || componentActivity.isFinishing) {
      return
    }
    componentActivity.setSupportActionBar(view.findViewById<COUIToolbar>(R.id.melody_ui_toolbar))
    val supportActionBar = componentActivity.supportActionBar
    if (supportActionBar != null) {
      supportActionBar.setTitle(R.string.melody_common_lab_title)
      supportActionBar.setDisplayShowTitleEnabled(true)
      supportActionBar.setDisplayHomeAsUpEnabled(true)
    }
    // The view model is scoped to this fragment, so it survives configuration changes with it.
    labViewModel = ViewModelProvider(this)[MelodyLabViewModel::class.java]
    // The callback runs only when the mapped state changes. Branch 0 finishes the activity for any
    // value other than 2. macAddress!! relies on onCreate having finished the activity on an
    // empty address.
    val distinctUntilChanged =
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.map(
                EarphoneRepository2.getInstance().getEarphoneLiveData(macAddress!!),
                EarphoneDtoMapper(0)))
    val callback = SwitchCallback(0, this)
    // The observer is bound to the view lifecycle, so updates stop when the view is destroyed,
    // even if the fragment itself lives on.
    distinctUntilChanged.observe(viewLifecycleOwner) { callback.invoke(it) }
  }

  /**
   * Categories are only ever made visible here; when hasFeature is false they keep the visibility
   * from the XML and get no click listener.
   */
  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    addPreferencesFromResource(R.xml.melody_ui_lab_preferences)
    LogUtil.debugLazy("MelodyLabFragment", LogMessageSupplier(1, this))

    // 23: control auto volume, 4: long press volume
    if (hasFeature(23)) {
      velriVioCategory = findPreference(KEY_PREF_AUTO_VOLUME_CATEGORY)
      velriVioPref = findPreference(KEY_PREF_AUTO_VOLUME)
      velriVioCategory?.isVisible = true
      velriVioPref?.onPreferenceClickListener = this
    }
    if (hasFeature(4)) {
      longPressCategory = findPreference(KEY_PREF_LONG_PRESS_CATEGORY)
      longPressPref = findPreference(KEYP_REF_LONG_PRESS)
      longPressCategory?.isVisible = true
      longPressPref?.onPreferenceClickListener = this
    }
  }

  /**
   * Looks up the whitelist config by productId and deviceName; a missing config or function block
   * gives false. Type 4 returns the longPressVolume flag, with null read as false. Type 23 needs
   * controlVelriVioSupport, an earphone known by macAddress, and capability 28. For example, a
   * true flag with the earphone not yet in the repository yields false, so auto volume stays
   * hidden. Any other type returns false.
   */
  fun hasFeature(type:Int):Boolean {
    val featureInfoByPid =
        WhitelistRepository.getInstance().matchConfig(productId, deviceName)
    if (featureInfoByPid != null) {
      val whitelistFunctionDTO = featureInfoByPid.function
      if (whitelistFunctionDTO != null) {
        // The earphone is fetched for every type, though only type 23 uses it.
        val earphoneByAddress =
            EarphoneRepository2.getInstance().getEarphoneByAddress(macAddress)
        when (type) {
          4 -> return BooleanUtils.orDefault(
              whitelistFunctionDTO.longPressVolume, false
          )
          23 ->
            return (BooleanUtils.orDefault(whitelistFunctionDTO.controlVelriVioSupport, false)
                && earphoneByAddress != null
                && EarphoneUtils.hasCapability(28, earphoneByAddress.earCapability))
        }
      }
    }
    return false
  }

  companion object {

    /**
     * These keys must match those in melody_ui_lab_preferences and the literals checked in
     * onPreferenceClick.
     */
    private const val KEY_PREF_AUTO_VOLUME_CATEGORY = "pref_auto_volume_category"

    private const val KEY_PREF_AUTO_VOLUME = "pref_auto_volume"

    private const val KEY_PREF_LONG_PRESS_CATEGORY = "long_press_volume_category"

    private const val KEYP_REF_LONG_PRESS = "long_press_volume"
  }
}
