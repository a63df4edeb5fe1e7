/*
 * Shows the drop detection setting for one earphone, chosen by the device MAC passed in the
 * fragment arguments. onCreate finds the switch and footer preferences, gets an activity-scoped
 * view model and observes its switch state. It also sends switch changes through
 * DelegatingListener kind 0, which writes them to the earphone repository. onViewCreated installs
 * the toolbar and widens list margins on tablets and unfolded foldables, and each resume posts a
 * delayed task. showNotificationPermissionDialog shows or dismisses a notification permission
 * alert, based on the notification channel, the switch state and a stored opt-out flag.
 */
package app.earphone.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import app.async.LiveDataHelper
import app.async.MelodyThreads
import androidx.lifecycle.ViewModelProvider
import app.detail.DialogClickHandler
import carousel.dress.ui.CarouselLambda
import app.performance.PerformanceLevel
import com.oplus.melody.common.util.MelodyPreferenceUtils
import app.dispatch.MultiActionListener
import androidx.core.view.MenuProvider
import app.permission.ui.PermissionAlertDialog
import app.runtime.DispatchRunnable
import com.coui.appcompat.preference.COUIPagerFooterPreference
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.NotificationCanceller
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.detail.dropdetection.DropDetectionViewModel
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import kotlin.jvm.internal.FunctionAdapter

class DropDetectionFragment : PreferenceListFragment(), MenuProvider {

    var switchPreference: COUISwitchPreference? = null
    var footerPreference: COUIPagerFooterPreference? = null
    /**
     * Assigned only in onCreate, and only when an activity is attached; reading it earlier, or
     * after that early return, throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: DropDetectionViewModel
    /**
     * Kept so that a repeat call does not stack a second dialog while one is showing, and so that
     * the dialog can be dismissed later.
     */
    var alertDialog: AlertDialog? = null

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // The up arrow finishes the host activity; true is returned for every item, so all menu
        // selections count as handled.
        if (menuItem.itemId == android.R.id.home) {
            requireActivity().finish()
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findPreference<androidx.preference.Preference>("key_drop_detection_banner")
        switchPreference = findPreference("key_drop_detection_switch") as COUISwitchPreference?
        footerPreference = findPreference("key_drop_detection_notice") as COUIPagerFooterPreference?
        val deviceMac = arguments?.getString("device_mac_info") ?: ""
        val fragmentActivity = activity
        // Without an activity the method returns before the view model and switch listener are set
        // up.
        if (fragmentActivity == null) return
        // The footer notice is visible only when the host package name equals one specific value.
        footerPreference?.setVisible("com.heytap.headset" == fragmentActivity.getPackageName())
        // The store is the activity's, so the model outlives this fragment and is shared under the
        // same key. The factory runs only when no model is stored yet, so the MAC of the first
        // creation is kept.
        viewModel = ViewModelProvider(
            fragmentActivity.viewModelStore,
            DropDetectionViewModelFactory(deviceMac),
            fragmentActivity.defaultViewModelCreationExtras
        ).get("androidx.lifecycle.ViewModelProvider.DefaultKey:${DropDetectionViewModel::class.qualifiedName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")}", DropDetectionViewModel::class)
        // Only distinct switch values reach the observer, which is bound to this fragment's
        // lifecycle.
        LiveDataHelper.distinctUntilChanged(viewModel.switchState).observe(
            this,
            Observer2(CarouselLambda(6, this))
        )
        switchPreference?.setOnPreferenceChangeListener(DelegatingListener(0, this))
    }

    override fun onResume() {
        super.onResume()
        // Each resume posts a task to run on the main thread 100 ms later.
        MelodyThreads.MainThread.mainHandler.postDelayed(DispatchRunnable(27, this), 100L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = getActivity()
        (activity as? AppCompatActivity)?.apply {
            val findViewById = view.findViewById<MelodyCompatToolbar>(2131297788)
            setSupportActionBar(findViewById)
            getSupportActionBar()?.setTitle(2131821138)
            getSupportActionBar()?.setDisplayShowTitleEnabled(true)
            getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
            // The menu provider is bound to the view lifecycle and is active only while the
            // fragment is at least RESUMED.
            addMenuProvider(this@DropDetectionFragment, viewLifecycleOwner, Lifecycle.State.RESUMED)
        }
        // Phones that are not unfolded return here and keep the default list margins.
        if (!ActivityUtils.isTablet(requireActivity()) && !ActivityUtils.isFoldScreenExpanded(requireActivity())) {
            return
        }
        val findViewById2 = view.findViewById<FrameLayout>(android.R.id.list_container)
        // The dimension is truncated to whole pixels and applied to both sides. The container's
        // layout params must be CoordinatorLayout params, or the cast throws.
        val margin = resources.getDimension(2131167355).toInt()
        val params = findViewById2.getLayoutParams() as CoordinatorLayout.LayoutParams
        params.setMarginStart(margin)
        params.setMarginEnd(margin)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(2132017172)
    }

    /**
     * The dialog is shown only when the channel is disabled, the switch value is true and the user
     * has not opted out. A disabled channel with the opt-out set returns without dismissing
     * anything, and any other case dismisses an existing dialog.
     */
    fun showNotificationPermissionDialog() {
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            if (!NotificationCanceller.isChannelEnabled(fragmentActivity, "headset_channel") && LiveDataHelper.distinctUntilChanged(viewModel.switchState).getValue() == true) {
                if (!MelodyPreferenceUtils.getPreferences(fragmentActivity).getBoolean("not_pop_notification_permission_alert", false)) {
                    // An already showing dialog is left as is; otherwise a new one is built,
                    // stored and shown.
                    alertDialog?.takeIf { it.isShowing() } ?: run {
                        alertDialog = PermissionAlertDialog(fragmentActivity, 2131886422).apply {
                            showCheckBox = true
                            keyListener = PermissionAlertDialog.BackKeyListener(this)
                            activity = fragmentActivity
                            checkBoxText = fragmentActivity.getString(2131820655)
                            setTitle(2131821135)
                            setMessage(if ("com.oplus.melody" == fragmentActivity.getPackageName()) 2131821131 else 2131821132)
                            checkBoxText = getString(2131821133)
                            setNegativeButton(2131821787, DialogClickHandler(5))
                            setPositiveButton(getString(2131821134), ActivityClickListener(fragmentActivity, 0))
                            permissionHost = MultiActionListener(29, fragmentActivity)
                            statusBarHelper.setDarkStatusBar(true, PerformanceLevel.MID_END)
                            // Not cancelable, so touching outside or using the default cancel path
                            // does not close it.
                            setCancelable(false)
                        }.show()
                    }
                    return
                }
                return
            }
            alertDialog?.dismiss()
        }
    }

    /**
     * Adapts a lambda to a LiveData observer. Equality and the hash code follow the wrapped
     * function, so two wrappers around equal functions count as the same observer.
     */
    class Observer2(val function: CarouselLambda) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(obj: Any?) {
            function.invoke(obj)
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean {
            // Only objects that are both an Observer and a FunctionAdapter can compare equal.
            if (other !is Observer<*> || other !is FunctionAdapter) return false
            return getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int = this.getFunctionDelegate().hashCode()
    }
}
