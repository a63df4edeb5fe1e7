// Stand-in for the device-ID SDK's IdProviderUtils (outside code, not served). Its decode does NOT
// decode: it returns its argument unchanged (owner's rule: hidden strings stay hidden), so the
// package lookups that use it find nothing and count as unsupported.
package idprovider

object IdProviderUtils {
    /** The kind of device the ids are asked for: "phone" unless a watch or TV feature is found. */
    @JvmField
    var deviceType: String = "phone"

    /** Returns the value as given; nothing is decoded. */
    @JvmStatic
    fun decode(value: String): String = value

    /** The id keys that a type asks for, one bit each; OUID brings its status along. */
    @JvmStatic
    fun keysFor(type: Int): List<String> {
        val keys = ArrayList<String>()
        if (type and 1 != 0) keys.add("GUID")
        if (type and 2 != 0) {
            keys.add("OUID")
            keys.add("OUID_STATUS")
        }
        if (type and 4 != 0) keys.add("DUID")
        if (type and 8 != 0) keys.add("AUID")
        if (type and 16 != 0) keys.add("APID")
        return keys
    }
}
