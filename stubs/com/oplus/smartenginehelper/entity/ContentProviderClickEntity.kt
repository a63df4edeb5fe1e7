// Stand-in for the card engine helper's ContentProviderClickEntity (vendor SDK, not served): a click that calls a provider method.
package com.oplus.smartenginehelper.entity

class ContentProviderClickEntity {
    var uri: String? = null
    var method: String? = null
}
