/*
 * Shows a tutorial screen that embeds an AITranslationFragment inside a scrollable content layout.
 * onCreate closes the host activity if it has no intent or if the "resZipConfig" extra does not
 * parse into MelodyFeatureInfo. onViewCreated then sets up the action bar, attaches the child
 * fragment, widens margins on large screens and links the scroll view to the divider.
 * contentLayout is found in onViewCreated and is passed to adjustFloatWindow again on every
 * configuration change.
 */
package guide.translation

import translation.AITranslationFragment
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import app.callbacks3.AppBarDividerController
import app.featureinfo.MelodyFeatureInfo
import com.oplus.melody.R
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseNetworkFragment

class TutorialGuideAITranslationFragment : BaseNetworkFragment() {
    /**
     * Stays null until onViewCreated finds it, so a configuration change before then passes null
     * to adjustFloatWindow.
     */
    private var contentLayout: LinearLayout? = null
    /**
     * Assigned only in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dividerLine: View

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        adjustFloatWindow(this.contentLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = this.activity?.intent
        if (intent == null) {
            LogUtil2.log("TutorialGuideAITranslationFragment", "onCreate intent is null")
            activity?.finish()
            return
        }
        // The parsed config is only checked for null and is not kept.
        val parseDataObject = JsonUtils.parseDataObject(
            MelodyFeatureInfo::class.java,
            IntentExtras.getStringExtra(activity?.intent, "resZipConfig")
        )
        if (parseDataObject == null) {
            LogUtil2.log("TutorialGuideAITranslationFragment", "onCreate zipConfig is null")
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.melody_ui_fragment_guide_tutorial_ai_translation, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow finishes the activity, and the item is still passed on to super.
        if (item.itemId == android.R.id.home) {
            activity?.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val appCompatActivity = requireActivity() as AppCompatActivity
        // Without this, the fragment does not get onOptionsItemSelected for the home item.
        setHasOptionsMenu(true)
        appCompatActivity.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setTitle(appCompatActivity.getString(R.string.melody_ui_translation_title))
        }
        if (activity != null) {
            // Looks up an existing child by tag so that a fragment restored after recreation is
            // reused rather than duplicated.
            var findFragmentByTag = childFragmentManager.findFragmentByTag("AITranslationFragment")
            if (findFragmentByTag !is AITranslationFragment) {
                findFragmentByTag = AITranslationFragment()
            }
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragmentContainer, findFragmentByTag, "AITranslationFragment")
            transaction.commit()
        }
        contentLayout = view.findViewById(R.id.contentLayout)
        getLastMarginValue(contentLayout)
        // Wider side margins on large screen layouts
        if (ActivityUtils.isLargeScreen(
                requireActivity()
            ) || ActivityUtils.isTabletMode(requireActivity())
        ) {
            // Both side margins use the same card-margin dimension, and toInt truncates the float
            // pixel value.
            val layoutParams =
                contentLayout?.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = resources.getDimension(R.dimen.melody_ui_card_margin)
                .toInt()
            layoutParams.marginEnd = resources.getDimension(R.dimen.melody_ui_card_margin)
                .toInt()
        }
        // Searched from the root view rather than the fragment's own view, so the divider can sit
        // anywhere in the window's hierarchy.
        val findViewById = view.rootView.findViewById<View>(R.id.divider)
        dividerLine = findViewById
        val contentScrollView =
            view.findViewById<View>(R.id.content_scroll_view) as NestedScrollView
        val appBarDividerController =
            AppBarDividerController(contentScrollView)
        // The controller is built around the scroll view and given the divider, linking the
        // divider to scrolling of the content.
        appBarDividerController.attachDivider(dividerLine)
    }
}
