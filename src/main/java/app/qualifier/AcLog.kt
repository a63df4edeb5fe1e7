package app.qualifier

import android.content.Context
import android.util.Log
import app.settings.resource.DressResource
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.model.zipdata.MelodyResourceDO
import java.io.File

/**
 * Qualifier builders, the log of the account network requests (tag, message) over
 * android.util.Log, and the lookup of resource files unpacked from a resource zip. Debug lines are
 * written only while debugEnabled is set.
 */
object AcLog {
    /** A device of the device list as the JSON text the device service exchanges. */
    @JvmStatic
    fun toJson(device: com.oplus.mydevices.sdk.device.DeviceInfo?): String? =
        com.oplus.melody.common.util.JsonUtils.toJsonString(device)

    /** A device from the device service's JSON text; null when the text holds none. */
    @JvmStatic
    fun fromJson(json: String?): com.oplus.mydevices.sdk.device.DeviceInfo? =
        com.oplus.melody.common.util.JsonUtils.fromJson(com.oplus.mydevices.sdk.device.DeviceInfo::class.java, json)

    @JvmField
    var debugEnabled: Boolean = false

    @JvmStatic
    fun named(name: String): StringQualifier = StringQualifier(name)

    @JvmStatic
    fun qualifier(name: String): StringQualifier = StringQualifier(name)

    @JvmStatic
    fun d(tag: String?, msg: String) {
        if (debugEnabled) {
            Log.d(tag, msg)
        }
    }

    @JvmStatic
    fun debug(tag: String?, msg: String) = d(tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun log(tag: String?, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun error(tag: String?, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun logError(tag: String?, msg: String) {
        Log.e(tag, msg)
    }

    /**
     * The file of a resource zip entry: its path under rootPath. Null when the resource, its path
     * or rootPath is missing, or when no such file exists.
     */
    @JvmStatic
    fun resolveFile(context: Context?, resource: MelodyResourceDO?, rootPath: String?): File? =
        resolveFile(context, rootPath, resource?.path)

    /** The file at path (relative to rootPath), if it exists. */
    @JvmStatic
    fun resolveFile(context: Context?, rootPath: String?, path: String?): File? {
        if (rootPath.isNullOrEmpty()) {
            return null
        }
        return resolveFile(File(rootPath), path)?.takeIf { it.exists() }
    }

    /** The file at path in dir, whether it exists yet or not (a dress being made names its files so). */
    @JvmStatic
    fun resolveFile(dir: File?, path: String?): File? {
        if (dir == null || path.isNullOrEmpty()) {
            return null
        }
        return File(dir, path)
    }

    @JvmStatic
    fun resolveImageFile(context: Context?, resource: MelodyResourceDO?, rootPath: String?): File? =
        resolveFile(context, resource, rootPath)

    @JvmStatic
    fun getResourceFile(context: Context?, resource: MelodyResourceDO?, rootPath: String?): File? =
        resolveFile(context, resource, rootPath)

    @JvmStatic
    fun getResourceFile(context: Context?, rootPath: String?, path: String?): File? =
        resolveFile(context, rootPath, path)

    /** Folder under filesDir that holds the custom dresses. */
    private const val CUSTOM_DRESS_FOLDER = "custom-dress"

    /** Name of the dress configuration inside a dress directory. */
    private const val CONFIG_FILE = "config.json"

    /**
     * The stock dress directory of a product colour: the popup resource that the discovery popup
     * downloads (DownloadRepository.downloadPopup), named as it names it for the current night mode.
     */
    @JvmStatic
    fun dressDir(productId: String?, colorId: String?): File {
        val version = com.oplus.melody.model.repository.earphone.EarphoneUtils.resolveVersion(colorId?.toIntOrNull() ?: 0, productId)
        val theme = if (isNightMode(AppContext.context)) "night" else "normal"
        return app.download.DownloadRepository.getModelFile("popup_${productId}_${version}_$theme")
    }

    @JvmStatic
    fun getColorDir(productId: String?, colorId: String?): File = dressDir(productId, colorId)

    /** The directory of one custom dress: popup-<productId>-<colorId>-<dressId>. */
    @JvmStatic
    fun getDressDir(productId: String?, colorId: String?, dressId: String?): File =
        File(File(AppContext.context.filesDir, CUSTOM_DRESS_FOLDER), "popup-$productId-$colorId-$dressId")

    /** The dress configuration (config.json) of a dress directory; null when missing or unreadable. */
    @JvmStatic
    fun readResource(dir: File?): DressResource? {
        if (dir == null) {
            return null
        }
        val config = File(dir, CONFIG_FILE)
        if (!config.exists()) {
            e("AcLog", "readResource no config in $dir")
            return null
        }
        return FileUtils.readJson(config, DressResource::class.java)
    }

    @JvmStatic
    fun readDressResource(dir: File?): DressResource? = readResource(dir)

    @JvmStatic
    fun parseDressConfig(dir: File?): DressResource? = readResource(dir)

    /** The time in millis written with the date pattern, in the device's locale and zone. */
    @JvmStatic
    fun formatDate(millis: Long, pattern: String): String =
        java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(java.util.Date(millis))

    /** The file at path inside dir, whether or not it exists yet. */
    @JvmStatic
    fun getChildFile(dir: File, path: String): File = File(dir, path)

    @JvmStatic
    fun resolve(dir: File?, path: String?): File? = resolveFile(dir, path)

    /** Whether the context's configuration is in night mode. */
    @JvmStatic
    fun isNightMode(context: android.content.Context): Boolean =
        (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES

    /**
     * Tells the observers of the battery provider (content://<package>.BatteryProvider) that the
     * battery of the named device changed.
     */
    @JvmStatic
    fun notifyBatteryUpdate(context: android.content.Context, deviceName: String?) {
        val uri = android.net.Uri.parse("content://" + context.packageName + ".BatteryProvider")
        com.oplus.melody.common.util.LogUtil2.debug("BatteryProvider", "notifyBatteryUpdate " + com.oplus.melody.common.util.LogUtil2.maskName(deviceName))
        context.contentResolver.notifyChange(uri, null)
    }
    /** Whether any bit of mask is set in value (feature and capability flags). */
    @JvmStatic
    fun hasFlag(value: Int, mask: Int): Boolean = (value and mask) != 0

    /** The custom dress (attire) directory of a product colour that the popup shows. */
    @JvmStatic
    fun getAttireDir(productId: String?, colorId: String?, attireId: String?): File = getDressDir(productId, colorId, attireId)

    /** A device card record from its JSON text; null for empty or unreadable text. */
    @JvmStatic
    fun parseDevice(json: String?): com.oplus.mydevices.sdk.device.DeviceInfo? =
        com.oplus.melody.common.util.JsonUtils.parseDataObject(com.oplus.mydevices.sdk.device.DeviceInfo::class.java, json)
}
