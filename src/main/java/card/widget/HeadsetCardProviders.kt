package card.widget

import android.content.Context
import com.oplus.melody.common.util.LogUtil2

/**
 * The headset cards' update requests: the small card (dragonfly layout, on the models that show
 * it) and the normal card. Either one re-sends each cached card's current value, as the screen-on
 * refresh does, so the card host gets fresh data after the app went to the background.
 */
private fun refreshCachedCards(tag: String, context: Context) {
    LogUtil2.d(tag, "requestUpdate ${context.packageName} cards=${CardDataSender.cardCache.size}")
    for (cardValue in CardDataSender.cardCache.values) {
        cardValue.refreshIfStale()
    }
}

object HeadsetSmallCardProvider {
    @JvmStatic
    fun requestUpdate(context: Context) = refreshCachedCards("HeadsetSmallCardProvider", context)
}

object HeadsetNormalCardProvider {
    @JvmStatic
    fun requestUpdate(context: Context) = refreshCachedCards("HeadsetNormalCardProvider", context)
}
