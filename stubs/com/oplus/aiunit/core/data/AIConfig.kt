// Stand-in for the AI unit SDK's AIConfig (vendor SDK, not served): one entry of a unit's config list.
package com.oplus.aiunit.core.data

import org.json.JSONObject

class AIConfig(val values: Map<String, Any?>) {
    override fun toString(): String = "AIConfig$values"

    companion object {
        @JvmStatic
        fun parse(json: JSONObject): AIConfig {
            val values = LinkedHashMap<String, Any?>()
            for (key in json.keys()) {
                values[key] = json.opt(key)
            }
            return AIConfig(values)
        }
    }
}
