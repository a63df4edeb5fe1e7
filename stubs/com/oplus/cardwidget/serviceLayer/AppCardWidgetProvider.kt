// Stand-in for the card widget SDK's AppCardWidgetProvider (vendor SDK, not served): the provider a card host calls.
package com.oplus.cardwidget.serviceLayer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

abstract class AppCardWidgetProvider : ContentProvider() {
    abstract fun getCardLayoutName(widgetCode: String): String

    open fun onCardCreate(context: Context, widgetCode: String) {}
    open fun onCardsObserve(context: Context, widgetCodes: List<String>) {}
    open fun onDestroy(context: Context, widgetCode: String) {}
    open fun onPause(context: Context, widgetCode: String) {}
    open fun onRenderFail(context: Context, widgetCode: String) {}
    open fun onResume(context: Context, widgetCode: String) {}

    override fun onCreate(): Boolean = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
