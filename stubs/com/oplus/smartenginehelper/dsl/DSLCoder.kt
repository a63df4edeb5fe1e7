// Stand-in for the card engine helper's DSLCoder (vendor SDK, not served): collects view property updates by view id.
package com.oplus.smartenginehelper.dsl

import com.oplus.smartenginehelper.entity.ContentProviderClickEntity
import org.json.JSONObject

class DSLCoder {
    /** view id -> property -> value, in the order they were set. */
    val updates = LinkedHashMap<String, LinkedHashMap<String, Any?>>()

    private fun put(viewId: String, property: String, value: Any?) {
        updates.getOrPut(viewId) { LinkedHashMap() }[property] = value
    }

    fun setVisibility(viewId: String, visibility: Int) = put(viewId, "visibility", visibility)
    fun setTextViewText(viewId: String, text: String?) = put(viewId, "text", text)
    fun setTextViewTextSize(viewId: String, size: Int) = put(viewId, "textSize", size)
    fun setTextColor(viewId: String, color: String) = put(viewId, "textColor", color)
    fun setImageViewResource(viewId: String, resId: Int) = put(viewId, "src", resId)
    fun setImageViewResource(viewId: String, uri: String?) = put(viewId, "src", uri)
    fun setBackgroundResource(viewId: String, resId: Int) = put(viewId, "background", resId)
    fun setMarginTop(viewId: String, px: Int) = put(viewId, "marginTop", px)
    fun setPaddingStart(viewId: String, px: Int) = put(viewId, "paddingStart", px)
    fun setPaddingEnd(viewId: String, px: Int) = put(viewId, "paddingEnd", px)
    fun setProgress(viewId: String, progress: Int) = put(viewId, "progress", progress)
    fun setProgressTint(viewId: String, color: String) = put(viewId, "progressTint", color)
    fun setOnClickStartContentProvider(viewId: String, entity: ContentProviderClickEntity) =
        put(viewId, "onClick", JSONObject().put("uri", entity.uri).put("method", entity.method))

    override fun toString(): String {
        val json = JSONObject()
        updates.forEach { (id, props) -> json.put(id, JSONObject(props as Map<*, *>)) }
        return json.toString()
    }
}
