package link

import android.content.Intent
import android.net.Uri
import com.oplus.melody.common.util.LogUtil
import guide.GuideFragment

/**
 * Opens the url of a link in a guide page. App routes stay in this app and get the device of
 * the page as extras; web links open in the browser.
 */
class LinkClickRunnable(val kind: Int, val holder: GuideFragment.PageViewHolder, val url: String?) : Runnable {
    override fun run() {
        val link = url
        if (link.isNullOrEmpty()) {
            LogUtil.w("GuideFragment", "link url is empty")
            return
        }
        val context = holder.itemView.context
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            intent.setPackage(context.packageName)
            holder.sessionData?.let {
                intent.putExtra("product_id", it.productId)
                intent.putExtra("product_color", it.productColor.toString())
            }
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.w("GuideFragment", "open link failed: $link")
        }
    }
}
