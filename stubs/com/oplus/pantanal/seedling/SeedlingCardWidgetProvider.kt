// Stand-in for the seedling card SDK's SeedlingCardWidgetProvider (vendor SDK, not served): the provider a card host talks to.
package com.oplus.pantanal.seedling

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.observer.ISeedlingCardObserver
import com.oplus.pantanal.seedling.util.SeedlingTool
import org.json.JSONObject

abstract class SeedlingCardWidgetProvider : ContentProvider(), ISeedlingCardObserver {
    open fun onCardCreate(context: Context, card: SeedlingCard) {}
    override fun onCardObserve(context: Context, clientName: String, cards: List<SeedlingCard>) {}
    open fun onDestroy(context: Context, card: SeedlingCard) {}
    open fun onHide(context: Context, card: SeedlingCard) {}
    open fun onShow(context: Context, card: SeedlingCard) {}
    open fun onSubscribed(context: Context, card: SeedlingCard) {}
    open fun onUnSubscribed(context: Context, card: SeedlingCard) {}
    open fun onUpdateData(context: Context, card: SeedlingCard, data: Bundle) {}

    /** Sends new data for the card to its host. */
    fun updateData(card: SeedlingCard, data: JSONObject) {
        SeedlingTool.updateData(card, data)
    }

    override fun onCreate(): Boolean = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    companion object {
        /** Tells the provider that its host observes no card any more. */
        @JvmStatic
        fun a(provider: SeedlingCardWidgetProvider) {
            val context = provider.context ?: return
            provider.onCardObserve(context, context.packageName, emptyList())
        }
    }
}
