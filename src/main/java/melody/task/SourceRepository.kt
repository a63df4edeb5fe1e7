package melody.task

import android.text.TextUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.DetailSourceEntity
import com.oplus.melody.model.net.MelodyNetClient
import com.oplus.melody.mydevices.detail.DetailSourceRepository
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * The detail sources of the products (picture and 3D model), kept by product and colour. A fetch
 * asks the detail source server where the files are, downloads them through the app's net client
 * and keeps the local paths; what was fetched last is served from memory.
 */
class SourceRepository {
    private val sources = ConcurrentHashMap<String, SourceInfo>()

    /** The source fetched last for [productId] in [colorId], as a copy; null when none was. */
    fun getCachedSource(colorId: Int, productId: String?): SourceInfo? =
        sources[key(colorId, productId)]?.clone()

    /** Fetches the picture and the 3D model of [productId] in [colorId]. */
    fun fetchSource(colorId: Int, productId: String?): CompletableFuture<SourceInfo> =
        fetch(colorId, productId, true)

    /** Fetches only the picture; the model path fetched before is kept. */
    fun fetchPicture(colorId: Int, productId: String?): CompletableFuture<SourceInfo> =
        fetch(colorId, productId, false)

    /** Fetches the source of [productId] in [colorId] where none was found. */
    fun downloadSource(colorId: Int, productId: String?): CompletableFuture<SourceInfo> =
        fetchSource(colorId, productId)

    private fun fetch(colorId: Int, productId: String?, withModel: Boolean): CompletableFuture<SourceInfo> =
        DetailSourceRepository.getInstance().requestDetailSourceInfo(productId, colorId)
            .thenCompose { entity -> download(colorId, productId, entity, withModel) }

    private fun download(colorId: Int, productId: String?, entity: DetailSourceEntity, withModel: Boolean): CompletableFuture<SourceInfo> {
        val picture = downloadFile(entity.picUrl, entity.picMd5)
        val model = if (withModel) downloadFile(entity.modelUrl, entity.modelMd5) else CompletableFuture.completedFuture<File?>(null)
        return picture.thenCombine(model) { pictureFile, modelFile ->
            synchronized(LOCK) {
                val info = sources[key(colorId, productId)] ?: SourceInfo()
                info.productId = productId
                info.colorId = colorId
                pictureFile?.let { info.picFilePath = it.absolutePath }
                modelFile?.let { info.modelFilePath = it.absolutePath }
                sources[key(colorId, productId)] = info
                info.clone()
            }
        }
    }

    /** A part the server names no file for is left out (null), not failed. */
    private fun downloadFile(url: String?, md5: String?): CompletableFuture<File?> {
        if (TextUtils.isEmpty(url)) {
            return CompletableFuture.completedFuture<File?>(null)
        }
        return MelodyNetClient.getInstance().download(url, md5, "MD5", null)
            .thenApply<File?> { it }
            .exceptionally { error ->
                LogUtil2.warn(TAG, "download failed, url: $url, error: $error")
                null
            }
    }

    private fun key(colorId: Int, productId: String?): String = "$productId&$colorId"

    /** The one repository of the app, as the detail page reaches it. */
    object Holder {
        @JvmStatic
        fun getInstance(): SourceRepository = INSTANCE
    }

    companion object {
        private const val TAG = "SourceRepository"

        /** Guards the updates of the kept sources. */
        @JvmField
        val LOCK = Any()

        private val INSTANCE = SourceRepository()

        fun getInstance(): SourceRepository = INSTANCE
    }
}
