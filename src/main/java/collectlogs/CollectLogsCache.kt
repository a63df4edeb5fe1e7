package collectlogs

class CollectLogsCache {
    val primaryBuffer: GrowableByteBuffer by lazy { GrowableByteBuffer() }
    val secondaryBuffer: GrowableByteBuffer by lazy { GrowableByteBuffer() }
    /**
     * This must be above 0 before updateCollectLogs accepts any data.
     */
    var totalLength: Int = 0

    constructor()
    companion object {
        private val instanceLazy by lazy { CollectLogsCache() }

        val instance: CollectLogsCache
            get() = instanceLazy

    }
}
