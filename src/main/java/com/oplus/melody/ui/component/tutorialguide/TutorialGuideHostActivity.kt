package com.oplus.melody.ui.component.tutorialguide

import android.os.Bundle
import android.view.MenuItem
import app.featureinfo.MelodyFeatureInfo
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity

/**
 * Hosts TutorialGuidePosterFragment with the intent extras as its arguments: the tutorial of the
 * resZipConfig extra. The tutorial route screens are this screen under their own names, each
 * naming its title and the fields of the tutorial resource that it shows.
 */
abstract class TutorialGuideHostActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment found under this activity's tag is reused; otherwise a new one is built
        // through the fragment factory.
        var findFragmentByTag = supportFragmentManager.findFragmentByTag(getTag())
        if (findFragmentByTag == null) {
            val fragmentFactory = supportFragmentManager.fragmentFactory
            findFragmentByTag = fragmentFactory.instantiate(classLoader, TutorialGuidePosterFragment::class.java.name)
        }
        findFragmentByTag.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, findFragmentByTag, getTag())
            .commit()
    }

    /** The tutorial's title, as the tutorial list names it. */
    abstract fun getTutorialTitle(): String?

    /** The poster image of this tutorial in the resource, relative to its root; null for none. */
    abstract fun getPosterImage(config: MelodyFeatureInfo): String?

    /** The text of this tutorial in the resource. */
    abstract fun getSummary(config: MelodyFeatureInfo): String?

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through the back dispatcher so registered back callbacks run.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
