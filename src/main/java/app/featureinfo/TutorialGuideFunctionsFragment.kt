/*
 * Reads a device address, product id, device name, color id and a function list from the host
 * activity's intent, finishing the activity if any is missing. It then takes an activity-scoped
 * TutorialGuideFunctionsViewModel, copies those values into it, and starts an asynchronous read of
 * the view model's config through TutorialTaskSupplier. The result is delivered on the main
 * executor to a MicDispatchConsumer that wraps a ResultDispatcher for this fragment.
 * onCreatePreferences inflates the preference XML and caches two categories. onViewCreated sets up
 * the toolbar and list, and widens the side margins on tablets and foldables.
 */
package app.featureinfo

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import app.async.MelodyThreads
import app.callback2.ResultDispatcher
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.melody.R
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideFunctionsViewModel
import java.util.concurrent.CompletableFuture

class TutorialGuideFunctionsFragment : PreferenceListFragment() {
    @JvmField
    var tutorialAdapter: MelodyFeatureInfo? = null

    /**
     * Set in onCreatePreferences by looking up the key container_category, so it is null if the
     * XML has no such preference.
     */
    @JvmField
    var containerCategory: COUIPreferenceCategory? = null

    @JvmField
    var buttonCategory: COUIPreferenceCategory? = null

    /**
     * Read from the route_from extra in onCreate with no validation, so it may stay null.
     */
    @JvmField
    var routeFrom: String? = null

    /**
     * These lateinit fields are assigned only after every required extra passes its check. If
     * onCreate finishes the activity early or returns because there is no activity, they stay
     * unset, and reading any of them throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: TutorialGuideFunctionsViewModel
    lateinit var mAddress: String
    lateinit var mProductId: String
    lateinit var mDeviceName: String
    lateinit var mColorId: String
    lateinit var mFunctionList: ArrayList<String>

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        LogUtil2.d("TutorialGuideFunctionsPreferenceFragment", "onCreate")
        // With no host activity this returns silently, without finishing anything.
        val activity = activity ?: return
        val address =
            IntentExtras.getStringExtra(
                activity.intent,
                "device_mac_info",
            )
        // The required extras are checked in a fixed order, and null and empty count the same. The
        // first one that fails is logged and finishes the activity, and the extras after it are
        // never read.
        if (address.isNullOrEmpty()) {
            LogUtil2.e(
                "TutorialGuideFunctionsPreferenceFragment",
                "onCreate address is null!",
            )
            activity.finish()
            return
        }
        mAddress = address
        val productId =
            IntentExtras.getStringExtra(
                activity.intent,
                "product_id",
            )
        if (productId.isNullOrEmpty()) {
            LogUtil2.e(
                "TutorialGuideFunctionsPreferenceFragment",
                "onCreate productId is null!",
            )
            activity.finish()
            return
        }
        mProductId = productId
        val deviceName =
            IntentExtras.getStringExtra(
                activity.intent,
                "device_name",
            )
        if (deviceName.isNullOrEmpty()) {
            LogUtil2.e(
                "TutorialGuideFunctionsPreferenceFragment",
                "onCreate deviceName is null!",
            )
            activity.finish()
            return
        }
        mDeviceName = deviceName
        val colorId =
            IntentExtras.getStringExtra(
                activity.intent,
                "product_color",
            )
        if (colorId.isNullOrEmpty()) {
            LogUtil2.e(
                "TutorialGuideFunctionsPreferenceFragment",
                "onCreate colorId is null!",
            )
            activity.finish()
            return
        }
        mColorId = colorId
        val intent = activity.intent
        // The list is read straight from the intent. Any exception from reading it is logged and
        // treated as no list, so it ends in the same finish path as a missing extra.
        val functionList: ArrayList<String>? =
            if (intent != null) {
                try {
                    intent.getStringArrayListExtra("route_value")
                } catch (e: Exception) {
                    LogUtil2.log(5, "IntentUtils", "getStringArrayListExtra", e)
                    null
                }
            } else {
                null
            }
        // An empty list is rejected like a null one, so mFunctionList always holds at least one
        // entry once it is set.
        if (functionList.isNullOrEmpty()) {
            LogUtil2.e(
                "TutorialGuideFunctionsPreferenceFragment",
                "onCreate functionList is null!",
            )
            activity.finish()
            return
        }
        routeFrom =
            IntentExtras.getStringExtra(
                getActivity()?.intent,
                "route_from",
            )
        mFunctionList = functionList
        // Using the activity's store and factory scopes the view model to the activity, so it is
        // shared with other owners in that activity and survives configuration changes.
        val viewModelStore: ViewModelStore = activity.viewModelStore
        val defaultViewModelProviderFactory: ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
        val model =
            ViewModelProvider(
                viewModelStore,
                defaultViewModelProviderFactory,
                activity.defaultViewModelCreationExtras,
            )[TutorialGuideFunctionsViewModel::class.java]
        mViewModel = model
        model.packageName = mAddress
        model.language = mProductId
        model.region = mDeviceName
        model.themeName = mColorId
        model.musicNames = mFunctionList
        // This must run after mViewModel is assigned, because the supplier (kind 0) reads
        // mViewModel.config. supplyAsync with no executor runs on the common ForkJoinPool.
        // whenCompleteAsync then passes the result or the failure to the consumer on the main
        // executor.
        val future = CompletableFuture.supplyAsync(TutorialTaskSupplier(this, 0))
        val resultDispatcher = ResultDispatcher(21, this)
        future.whenCompleteAsync(
            MicDispatchConsumer(29, resultDispatcher),
            MelodyThreads.MainThread.mainExecutor,
        )
    }

    /**
     * The home/up item finishes the host activity. All other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            requireActivity().finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        super.onViewCreated(view, bundle)
        val activity = activity
        // The toolbar is installed only when the host is a BaseActivity. Other hosts keep their
        // own action bar setup.
        val appCompatActivity: AppCompatActivity? = if (activity is BaseActivity) activity else null
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar(view.findViewById<COUIToolbar>(R.id.toolbar))
            val supportActionBar = appCompatActivity.supportActionBar
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(true)
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setTitle(getString(R.string.melody_ui_tutorial_guide_function_title))
            }
        }
        val recyclerView: RecyclerView? = listView
        if (recyclerView != null) {
            // Removing the item animator turns off change animations on the preference list.
            recyclerView.itemAnimator = null
        }
        // On tablets and foldables, the start and end margins of the list container are both set
        // to the same landscape dimension, truncated to an int. For example, 24.7 px becomes 24.
        if (ActivityUtils.isTablet(requireActivity()) || ActivityUtils.isFoldScreen(
                requireActivity(),
            )
        ) {
            val frameLayout: FrameLayout =
                view.findViewById<FrameLayout>(android.R.id.list_container)
            val layoutParams: ViewGroup.MarginLayoutParams =
                frameLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart =
                resources
                    .getDimension(R.dimen.melody_ui_preference_margin_landscape)
                    .toInt()
            layoutParams.marginEnd =
                resources
                    .getDimension(R.dimen.melody_ui_preference_margin_landscape)
                    .toInt()
        }
    }

    /**
     * Loads the tutorial preference XML and finds both categories by key. A category whose key is
     * absent stays null.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        LogUtil2.d(
            "TutorialGuideFunctionsPreferenceFragment",
            "onCreatePreferences",
        )
        addPreferencesFromResource(R.xml.melody_ui_preference_tutorial_guide)
        containerCategory = preferenceScreen.findPreference<androidx.preference.Preference>("container_category") as COUIPreferenceCategory?
        buttonCategory = preferenceScreen.findPreference<androidx.preference.Preference>("button_category") as COUIPreferenceCategory?
    }
}
