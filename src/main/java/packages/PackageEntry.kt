package packages

/** What is cached for one calling package: its listener holders, keyed by channel (e.g. "tingle"). */
class PackageEntry {
    @JvmField
    val holders: MutableMap<String, Any?> = HashMap()
}
