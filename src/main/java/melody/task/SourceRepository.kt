package melody.task

import app.download.DownloadRepository
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * The detail sources of the products (picture, animated picture and 3D model), kept by product and
 * colour. A fetch takes the product's detail resource package through the app's resource
 * downloads (over its net client) and keeps the paths of its files; what was fetched last is
 * served from memory.
 */
class SourceRepository {
    private val sources = ConcurrentHashMap<String, SourceInfo>()

    /** The source fetched last for [productId] in [colorId], as a copy; null when none was. */
    fun getCachedSource(colorId: Int, productId: String?): SourceInfo? =
        sources[key(colorId, productId)]?.clone()

    /**
     * Fetches the 3D model and the animated picture of [productId] in [colorId], with its picture;
     * null when the package holds neither, so the caller takes the default source.
     */
    fun fetchSource(colorId: Int, productId: String?): CompletableFuture<SourceInfo?> =
        fetch(colorId, productId, true)
            .thenApply { info -> info.takeUnless { it.modelFilePath.isNullOrEmpty() && it.webpFilePath.isNullOrEmpty() } }

    /** Fetches only the picture; the model path fetched before is kept. */
    fun fetchPicture(colorId: Int, productId: String?): CompletableFuture<SourceInfo> =
        fetch(colorId, productId, false)

    /** Fetches the default source of [productId] in [colorId], its picture, where no source was found. */
    fun downloadSource(colorId: Int, productId: String?): CompletableFuture<SourceInfo> =
        fetchPicture(colorId, productId)

    private fun fetch(colorId: Int, productId: String?, withModel: Boolean): CompletableFuture<SourceInfo> =
        (DownloadRepository.getInstance().fetchResource(colorId, FETCH_DETAIL_SOURCE, productId) as CompletableFuture<*>)
            .thenApply { dir -> keep(colorId, productId, dir as File, withModel) }

    /**
     * Takes the files of the package [dir]: a .webp file is the animated picture, a .png or .jpg
     * file the picture and any other file the 3D model.
     */
    private fun keep(colorId: Int, productId: String?, dir: File, withModel: Boolean): SourceInfo =
        synchronized(LOCK) {
            val info = sources[key(colorId, productId)] ?: SourceInfo()
            info.productId = productId
            info.colorId = colorId
            val files = (if (dir.isDirectory) dir.listFiles()?.toList() else listOf(dir)) ?: emptyList()
            for (file in files.filter { it.isFile }.sortedBy { it.name }) {
                when (file.extension.lowercase()) {
                    "png", "jpg", "jpeg" -> info.picFilePath = file.absolutePath
                    "webp" -> if (withModel) info.webpFilePath = file.absolutePath
                    else -> if (withModel) info.modelFilePath = file.absolutePath
                }
            }
            sources[key(colorId, productId)] = info
            info.clone()
        }

    private fun key(colorId: Int, productId: String?): String = "$productId&$colorId"

    /** The one repository of the app, as the detail page reaches it. */
    object Holder {
        @JvmStatic
        fun getInstance(): SourceRepository = INSTANCE
    }

    companion object {
        /** The fetch id of the detail resource package (see DownloadRepository.fetchResource). */
        private const val FETCH_DETAIL_SOURCE = 1

        /** Guards the updates of the kept sources. */
        @JvmField
        val LOCK = Any()

        private val INSTANCE = SourceRepository()

        fun getInstance(): SourceRepository = INSTANCE
    }
}
