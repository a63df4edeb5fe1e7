/*
 * Keeps SeedlingManager.listeners in step with the card host and fills one specific card with data
 * when it is shown. onCardObserve replaces the whole list. onSubscribed adds a card only if no
 * card with the same cardIndex is already present, and onUnSubscribed removes by cardIndex. onShow
 * calls updateWidgetData, which picks either the current widget state as JSON or the default JSON
 * and hands it to updateData on the serial executor. The other callbacks only log.
 */
package com.oplus.melody.seedling

import android.content.Context
import android.os.Bundle
import app.ai.helpers.MelodyPreferences2
import app.async.MelodyThreads
import seedling.SeedlingManager
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard

class MelodySeedlingCardWidgetProvider : SeedlingCardWidgetProvider() {

    override fun onCardCreate(context: Context, card: SeedlingCard) {
        LogUtil.debugLazy(TAG) { "m_event_start.onCardCreate card:$card" }
    }

    override fun onCardObserve(context: Context, clientName: String, cards: List<SeedlingCard>) {
        LogUtil.info(TAG, "onCardObserve clientName:$clientName, size:${cards.size}, cards:$cards")
        // This is a full replacement, so an empty cards list clears every tracked card.
        SeedlingManager.listeners.let {
            it.clear()
            it.addAll(cards)
        }
    }

    override fun onDestroy(context: Context, card: SeedlingCard) {
        LogUtil.debugLazy(TAG) { "onDestroy card:$card" }
    }

    override fun onHide(context: Context, card: SeedlingCard) {
        LogUtil.debugLazy(TAG) { "onHide card:$card" }
    }

    override fun onShow(context: Context, card: SeedlingCard) {
        LogUtil.debugLazy(TAG) { "onShow card:$card" }
        updateWidgetData(card)
    }

    override fun onSubscribed(context: Context, card: SeedlingCard) {
        LogUtil.debugLazy(TAG) { "onSubscribed card:$card" }
        SeedlingManager.listeners.let {
            // Matching is by cardIndex, so a repeated subscription keeps the first card object and
            // ignores the new one.
            if (it.find { item -> item.cardIndex == card.cardIndex } == null) {
                it.add(card)
            }
        }
    }

    override fun onUnSubscribed(context: Context, card: SeedlingCard) {
        LogUtil.debugLazy(TAG) { "onUnSubscribed card:$card" }
        // Removes every entry with that index, not just the first.
        SeedlingManager.listeners.removeIf { item -> item.cardIndex == card.cardIndex }
    }

    override fun onUpdateData(context: Context, card: SeedlingCard, data: Bundle) {
        LogUtil.debugLazy(TAG) { "onUpdateData card:$card,data:$data" }
    }

    private fun updateWidgetData(card: SeedlingCard) {
        // Cards with any other id get no data from here.
        if (card.cardId != 268454151) {
            return
        }
        val hasPermission = MelodyPreferences2.isBasicFunctionsAllowed() && PermissionUtils.hasPermission()
        val defaultData = SeedlingManager.defaultJson()
        // Given consent, permission and a non-null state, the state is converted with toJson.
        // Given consent and permission but a null state, the default is used. Without consent or
        // permission, the default is used whatever the state is.
        val fillData = if (hasPermission) {
            SeedlingManager.widgetState.value?.let { SeedlingManager.toJson(it) } ?: defaultData
        } else {
            defaultData
        }
        LogUtil.debugLazy(TAG) { "updateWidgetData hasPermission:$hasPermission fillData:$fillData" }
        // updateData runs on the serial executor rather than on the calling thread.
        MelodyThreads.serialThread().execute { updateData(card, fillData) }
    }

    companion object {

        const val TAG = "MelodySeedlingProvider"

        /** The updateWidgetData log line, for Java callers. */
        @JvmStatic
        fun buildLogText(hasPermission: Boolean, fillData: org.json.JSONObject?): String =
            "updateWidgetData hasPermission:$hasPermission fillData:$fillData"
    }
}
