// Stand-in for the seedling card SDK's ISeedlingCardObserver (vendor SDK, not served).
package com.oplus.pantanal.seedling.observer

import android.content.Context
import com.oplus.pantanal.seedling.bean.SeedlingCard

interface ISeedlingCardObserver {
    fun onCardObserve(context: Context, clientName: String, cards: List<SeedlingCard>)
}
