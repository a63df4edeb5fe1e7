// Stand-in for the card engine helper's ContentProviderClickEntity (vendor SDK, not served): a click that calls a provider method.
package com.oplus.smartenginehelper.entity

class ContentProviderClickEntity {
    var uri: String? = null
    var method: String? = null

    /** Arguments handed to the provider method, by name. */
    val params = LinkedHashMap<String, String>()

    fun setParams(key: String, value: String) {
        params[key] = value
    }
}
