package com.oplus.melody.ui.component.detail.honorwall

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.ui.base.BaseActivity

/**
 * Route screen /ui/honor_wall (opened from the about page with "product_id"): shows the texts and
 * the product picture of the honor wall that HonorWallViewModel loads for the product, under the page title.
 */
class HonorWallActivity : BaseActivity() {

    /** The page title goes to the screen's own action bar. */
    override fun setCustomTheme() {
        setTheme(R.style.melody_window_action_bar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.melody_honor_wall_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        val banner = TextView(this)
        val summary = TextView(this)
        val product = TextView(this)
        val productImage = ImageView(this)
        productImage.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, (160 * resources.displayMetrics.density).toInt()
        )
        val contributors = TextView(this)
        banner.setText(R.string.melody_honor_wall_title)
        listOf(banner, summary, product, productImage, contributors).forEach { column.addView(it) }
        findViewById<android.view.ViewGroup>(R.id.view_holder).addView(column)
        val viewModel = ViewModelProvider(this)[HonorWallViewModel::class.java]
        viewModel.honorWallInfo.observe(this) { info ->
            if (info != null) {
                banner.text = info.banner ?: getString(R.string.melody_honor_wall_title)
                summary.text = info.bannerSummary
                product.text = info.productName
                info.productImage?.let { Glide.with(this).load(it).into(productImage) }
                contributors.text = info.contributors
            }
        }
        viewModel.loadHonorResource(IntentExtras.getStringExtra(intent, "product_id"))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through the back dispatcher so registered back callbacks run.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
