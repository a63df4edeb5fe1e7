/*
 * Takes a client's latest card list, logs their unique keys, replaces that client's cached list in
 * the shared card store, and then forwards the same list to every registered observer. Caching
 * happens before notification, so observers that read the store see the new cards.
 */
package seedling.update

import android.content.Context
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.observer.ISeedlingCardObserver
import com.oplus.pantanal.seedling.util.Logger
import seedling.core.SeedlingContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 负责管理卡片更新
 */
class SeedlingUpdateManager : SeedlingObserverBase() {
    override fun onCardObserve(
        context: Context,
        clientName: String,
        cards: List<SeedlingCard>
    ) {
        val size = cards.size
        val cardUniqueKeyList = ArrayList<String>(cards.size)
        cards.forEach {
            cardUniqueKeyList.add(it.getCardUniqueKey())
        }
        Logger.i(
            "SEEDLING_SUPPORT_SDK(3000008)",
            "SeedlingUpdateManager onCardObserve size:$size,CardUniqueKeyList:$cardUniqueKeyList"
        )
        //缓存卡片
        val cardStore = SeedlingContext.getInstance().cardStore
        val clientCards = cardStore.clientCards
        // An existing list for the client is reused and refilled in place, so anyone holding it
        // sees the new cards. Between clear and addAll, a reader may see an empty list.
        val cachedCards = clientCards[clientName] ?: CopyOnWriteArrayList()
        cachedCards.clear()
        cachedCards.addAll(cards)
        // The put only changes the map when a new list was created; for a reused list it stores
        // the same reference again.
        clientCards[clientName] = cachedCards

        //通知订阅方
        observers.forEach { (it as ISeedlingCardObserver).onCardObserve(context, clientName, cards) }
    }

}
