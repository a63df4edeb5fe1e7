/*
 * Resolves the charging-box image URI and the capsule video address for a device. Each public
 * getter first starts an asynchronous request (requestBoxImage or requestCapsuleVideo) without
 * waiting for it. It then reads whatever value is already stored in MelodyAlivePreferencesHelper
 * under a key built from a type number (7 for the box image, 8 for the video) and the address.
 * Both requests go through requestResource, which shares one future per productId and colorId for
 * up to a minute. When no box image is stored, a bundled asset is copied into filesDir and exposed
 * through FileProvider, and the grant methods let other packages read and write such URIs.
 */
package app.ai.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.async.DispatchFunction
import app.devicecard4.WhitelistRepository
import app.download.DownloadRepository
import app.dress.ErrorHandlerFunction
import app.events2.MultiFunction
import app.settings.resource.DeviceState
import carousel.dress.ui.ResultMapper
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.AppContextHolder
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.LogUtil2
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * 设备资源同步工具类。
 * 用于获取充电盒图片和 capsule 视频的 URI。
 */
@Suppress("UNCHECKED_CAST")
object DeviceResUtils {
    /**
     * Pairs a shared resource future with a deadline one minute after the entry is built. The
     * deadline uses System.nanoTime, so wall-clock changes do not shift it.
     */
    data class ControlSourceValue(val future: CompletableFuture<DeviceState>) {
        val expiresAt = System.nanoTime() + TimeUnit.MINUTES.toNanos(1)
    }

    /**
     * Keyed by "productId_colorId", so product "A1" with color 3 uses the key "A1_3".
     */
    val cache = ConcurrentHashMap<String, ControlSourceValue>()

    /**
     * 返回充电盒图片的 URI。
     * 先发起异步请求；已有缓存时直接返回缓存，
     * 否则把 assets/export/ 下的默认图片复制到 filesDir，并用 FileProvider 生成 URI。
     */
    @JvmStatic
    fun getCapsuleImageUri(colorId: Int, address: String?, productId: String?): String {
        // The returned future is not awaited, so this call answers from what is already stored
        // rather than from this request.
        requestBoxImage(colorId, address, productId)
        val cachedUri = getCachedBoxImage(colorId, address, productId)
        // A null value and an empty string both fall through to the bundled default.
        // getCachedBoxImage returns the empty string for invalid input.
        if (!cachedUri.isNullOrEmpty()) {
            return cachedUri
        }
        val context = AppContextHolder.context

        // 确定资源文件名
        var resource = "melody_ui_img_capsule.webp"
        // Chooses the asset by whitelist type: "N" gives the neck image, an OWS type gives the OWS
        // image, and any other type, or a missing productId, keeps the generic capsule image.
        if (!productId.isNullOrEmpty()) {
            val productType = WhitelistRepository.getInstance().getWhitelistType(productId)
            if ("N" == productType) {
                resource = "melody_ui_neck_img_capsule.webp"
            } else if (BooleanUtils.isOwsDevice(productType)) {
                resource = "melody_ui_ows_img_capsule.webp"
            }
        }

        // 复制 assets/export/{resource} → filesDir/android_asset_export/{resource}
        val assetsDir = File(context.filesDir, "android_asset_export")
        val testFile = File(assetsDir, resource)
        // The asset is copied only when the file is absent, so later calls reuse the copy.
        // assets.open throws if the asset does not exist.
        if (!testFile.exists()) {
            // 从 assets 复制
            context.assets.open("export/$resource").use { inputStream ->
                FileUtils.writeStreamToFile(testFile, inputStream)
            }
        }

        // 用 FileProvider 生成 content:// URI
        val uri = FileProvider.getUriForFile(
            context,
            getFileProviderAuthority(context),
            testFile
        )
        return uri.toString()
    }

    /**
     * 异步请求充电盒图片，命中缓存时通常很快返回。
     */
    fun requestBoxImage(
        colorId: Int,
        address: String?,
        productId: String?
    ): CompletableFuture<String> {
        // A missing address or productId, or a colorId of -1, returns an already completed future
        // holding "" and starts no request.
        if (address.isNullOrEmpty() || productId.isNullOrEmpty() || colorId == -1) {
            LogUtil2.w(
                "DeviceResUtils",
                "requestBoxImage address = $address, productId = $productId, colorId = $colorId"
            )
            return CompletableFuture.completedFuture("")
        }
        // No executor is given, so the mapping step runs on the common ForkJoin pool once the
        // shared resource future completes.
        return requestResource(colorId, productId).thenApplyAsync(
            ResultMapper(7, DispatchFunction(address, productId, colorId, 1))
        ) as CompletableFuture<String>
    }

    /**
     * 读取已缓存的充电盒图片。
     */
    @JvmStatic
    fun getCachedBoxImage(colorId: Int, address: String?, productId: String?): String? {
        if (address.isNullOrEmpty() || productId.isNullOrEmpty() || colorId == -1) {
            return ""
        }
        // The key uses only the type number and the address, so one stored image exists per
        // address. colorId and productId only decide whether the lookup happens at all.
        val key = MelodyAlivePreferencesHelper.buildKey(7, address)
        return MelodyAlivePreferencesHelper.getAlivePreferences().getString(key, "")
    }

    /**
     * 先发起异步请求，再返回已缓存的 capsule 组装视频地址，不存在时返回空字符串。
     */
    @JvmStatic
    fun getCapsuleVideo(colorId: Int, address: String?, productId: String?): String {
        // Same pattern as getCapsuleImageUri, but with no fallback: a null stored value becomes
        // "".
        requestCapsuleVideo(colorId, address, productId)
        return getCachedCapsuleVideo(colorId, address, productId) ?: ""
    }

    /**
     * 异步请求 capsule 视频资源。
     */
    fun requestCapsuleVideo(
        colorId: Int,
        address: String?,
        productId: String?
    ): CompletableFuture<String> {
        if (address.isNullOrEmpty() || productId.isNullOrEmpty() || colorId == -1) {
            LogUtil2.w(
                "DeviceResUtils",
                "requestCapsuleVideo address = $address, productId = $productId, colorId = $colorId"
            )
            return CompletableFuture.completedFuture("")
        }
        // Shares the requestResource future with requestBoxImage, so an image request and a video
        // request for the same product and color within a minute reuse one controlResource call.
        return requestResource(colorId, productId).thenApplyAsync(
            ErrorHandlerFunction(16, DeviceTaskFunction(address, productId, colorId))
        ) as CompletableFuture<String>
    }

    /**
     * 读取已缓存的 capsule 视频地址。
     */
    @JvmStatic
    fun getCachedCapsuleVideo(colorId: Int, address: String?, productId: String?): String? {
        if (address.isNullOrEmpty() || productId.isNullOrEmpty() || colorId == -1) {
            return ""
        }
        // Type 8 keeps the video apart from the type-7 box image stored for the same address.
        val key = MelodyAlivePreferencesHelper.buildKey(8, address)
        return MelodyAlivePreferencesHelper.getAlivePreferences().getString(key, "")
    }

    /**
     * 按设备资源请求链路拉取控制源，并在内存中保留 1 分钟结果缓存。
     */
    fun requestResource(
        colorId: Int,
        productId: String
    ): CompletableFuture<DeviceState> {
        val key = "${productId}_$colorId"
        val cachedEntry = cache[key]
        // A cached future is reused while it has not failed and its minute has not passed. A
        // still-pending future also qualifies, so callers that arrive during a download join it.
        if (cachedEntry != null && !cachedEntry.future.isCompletedExceptionally && cachedEntry.expiresAt >= System.nanoTime()) {
            return cachedEntry.future
        }

        val future = DownloadRepository.getInstance()
            .controlResource(colorId, productId)
            .thenApplyAsync(ResultMapper(8, MultiFunction(17))) as CompletableFuture<DeviceState>
        // The entry is stored before the future completes, which is what lets pending requests be
        // shared.
        val entry = ControlSourceValue(future)
        cache[key] = entry
        return entry.future
    }

    /**
     * This must match the FileProvider authority declared in the manifest, because getUriForFile
     * and the URI rewrite in grantUriPermission both rely on it.
     */
    fun getFileProviderAuthority(context: Context): String = context.packageName + ".fileProvider"

    /**
     * 给 com.heytap.headset 授予指定 URI 的读写权限。
     */
    fun grantHeadsetUriPermission(boxUriStr: String) {
        grantUriPermission("com.heytap.headset", boxUriStr)
    }

    /**
     * 给 com.heytap.mydevices 授予指定 URI 的读写权限。
     */
    @JvmStatic
    fun grantMyDevicesUriPermission(boxUriStr: String) {
        grantUriPermission("com.heytap.mydevices", boxUriStr)
    }

    /**
     * 给目标包授予 URI 读写权限；authority 与本应用 FileProvider 不符时先替换。
     */
    fun grantUriPermission(targetPackage: String, boxUriStr: String) {
        var uri = Uri.parse(boxUriStr)
        val context = AppContextHolder.context
        val authority = getFileProviderAuthority(context)
        if (authority != uri.authority) {
            LogUtil2.i(
                "DeviceResUtils",
                "grantUriPermissionToHeyMelody unexpected authority ${uri.authority}"
            )
            uri = uri.buildUpon().authority(authority).build()
        }
        // Grants read and write together to the target package for that single URI.
        context.grantUriPermission(
            targetPackage,
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
    }
}
