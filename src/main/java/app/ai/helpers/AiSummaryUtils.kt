/*
 * Decides whether the call-summary feature can be offered and whether the user has authorized it.
 * Both public checks answer false for any host package other than the one they compare against.
 * getSummaryType picks the AI unit name from the assistant's metadata, and isAiSummaryAvailable
 * and isAiAuthorized both send that same name to the AI service. Availability needs three things:
 * the assistant is installed, getDetectData reports the unit as supported, and
 * isCallSummaryDisabled returns false. getDetectData asks the service by a method call or by a
 * content query, depending on its protocol version, and no state is kept between calls.
 */
package app.ai.helpers

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import com.oplus.melody.common.util.LogUtil2
import app.aiunit.provider.AiUnitProviderClient
import app.aiunit.type.AiUnitTypeResolver
import app.appfeature.AppFeatureCache
import app.appfeature.AppFeatureQueryMode
import app.debug.messages.ToggleLogSupplier
import app.model.MelodyModelManager
import app.metadata2.AppMetaDataUtil
import com.oplus.aiunit.core.data.AIConfig
import com.oplus.aiunit.core.data.AiUnitType
import com.oplus.aiunit.core.data.DetectData
import com.oplus.aiunit.toolkits.AiUnitToolkit
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil
import org.json.JSONArray

object AiSummaryUtils {
    private val TAG = "AISummaryUtils"

    @JvmStatic
    fun getSummaryType(context: Context): String {
        val testBundle = DeviceUtils.getMetaData(context, "com.coloros.accessibilityassistant")
        val ai_summary_V = testBundle != null && (testBundle.getInt("oplus.accessibilityassistant.summary_version",0
        ) == 1)
        LogUtil.logD(TAG, ToggleLogSupplier(27, ai_summary_V))
        return if(ai_summary_V) "unified_summary" else "aigc_call_summary"
    }

    /**
     * 是否支持通话总结
     * @param context Context
     * @return true if the function available
     */
    @JvmStatic
    fun isAiSummaryAvailable(context: Context): Boolean {
        // Any other host package gets false without touching the assistant, the AI service or the
        // feature provider.
        return if ("com.oplus.melody" == context.packageName) {
            MelodyModelManager.getInstance()
            val accessibilitySupported = DeviceUtils.isAppInstalled(context, "com.coloros.accessibilityassistant")
            val summaryType = getSummaryType(context)
            val actionFlag = getDetectData(context, summaryType).supported
            val summaryDisabled = isCallSummaryDisabled(context)
            LogUtil.logD(TAG, AiSummarySupportLog(accessibilitySupported, actionFlag, !summaryDisabled))
            (accessibilitySupported && actionFlag && !summaryDisabled)
        } else false
    }

    /**
     * Always returns a DetectData for unitName. It is marked unsupported when no AI service type
     * resolves, and on every failure path of the older query.
     */
    private fun getDetectData(context: Context, unitName: String): DetectData {
        val type = AiUnitTypeResolver.getType(context)
        val detectData: DetectData
        if (type != AiUnitType.NONE) {
            val servicePackage = type.packageName
            val serviceVersion = try {
                // A missing, non-numeric or throwing metadata read becomes -1, which sends the
                // request down the content-query branch; for example "128" gives 128 and also goes
                // there.
                AppMetaDataUtil.getCachedMetaData(context, servicePackage, "protocol_version_codes").toIntOrNull() ?: -1
            } catch (e: Exception) {
                -1
            }
            LogUtil2.info("AIProtocol", "getServiceVersion = $serviceVersion for $servicePackage")
            // Services from protocol version 130 answer the detect-data call; older ones are queried through the unit provider
            if (serviceVersion >= 130) {
                val bundle = AiUnitToolkit.createBaseBundle(context)
                bundle.putString("package::unit_name", unitName)
                bundle.putString("ai::key::method_call", "ai::value::get_detect_data")
                // A null reply is replaced by an empty bundle so every read below falls back to
                // its default: state 0, available false and supported false, which leaves the unit
                // unsupported.
                val result = AiUnitProviderClient.call(context, type, bundle) ?: Bundle()
                detectData = DetectData(unitName)
                // Set before the first read so any Parcelable values in the reply are unparceled
                // with the loader that holds DetectData's classes.
                result.classLoader = DetectData::class.java.classLoader
                detectData.state = result.getInt("ai::key::detect_data_state", 0)
                val available = result.getBoolean("ai::key::detect_data_available", false)
                detectData.available = available
                val unavailableSelf = result.getBoolean("ai::key::detect_data_unavailable_self", false)
                val supported = result.getBoolean("package::unit_supported", false)
                detectData.supported = supported
                // An explicit false is overridden unless the service also marks the unit
                // unavailable by itself. For example, unit_supported=false with
                // unavailable_self=false yields supported, while an absent key leaves it false.
                if (result.containsKey("package::unit_supported") && !supported && !unavailableSelf) {
                    detectData.supported = true
                }
                // Availability alone also counts as support, so available=true wins over any false
                // result above.
                if (!detectData.supported && available) {
                    detectData.supported = true
                }
                result.getBoolean("ai::key::detect_data_llm", false)
                if (result.getInt("ai::key::detect_data_run_type", -1) == -1) {
                    result.putInt("ai::key::detect_data_run_type", if (detectData.isLocalRun()) 1 else 0)
                }
                result.getLong("ai::key::detect_download_size", 0L)
                result.getString("ai::key::unit_config_custom", null)
                // The config list is a JSON array of objects, each parsed by AIConfig.parse.
                // configList is assigned only after every element parses, and any failure replaces
                // it with an empty list, so one bad element among three discards all three.
                val configList = result.getString("package::ai_config_list", "")
                if (!configList.isNullOrEmpty()) {
                    val list = ArrayList<AIConfig>()
                    val parseError = runCatching {
                        val array = JSONArray(configList)
                        val length = array.length()
                        for (i in 0 until length) {
                            list.add(AIConfig.parse(array.getJSONObject(i)))
                        }
                        detectData.configList = list
                    }.exceptionOrNull()
                    if (parseError != null) {
                        LogUtil2.error("DetectData", "AIConfig parse failed " + parseError.message)
                        detectData.configList = emptyList()
                    }
                }
            } else {
                val queryType = AiUnitTypeResolver.getType(context)
                var unitSupported: Boolean
                if (queryType != AiUnitType.NONE) {
                    val contentResolver = context.contentResolver
                    var cursor: Cursor? = null
                    try {
                        val start = System.currentTimeMillis()
                        // The AIUNIT service type uses its own authority, and every other non-NONE
                        // type uses the second one.
                        val authority = if (queryType == AiUnitType.AIUNIT) {
                            "content://com.oplus.aiunit.authority.open/query/unit"
                        } else {
                            "content://com.coloros.ocrservice.authority.open/query/unit"
                        }
                        // The unit name is appended as the last path segment of the query URI.
                        cursor = contentResolver.query(Uri.parse("$authority/$unitName"), null, null, null)
                        if (cursor != null && cursor.count > 0) {
                            // Only the first row is read. Missing columns fall back to unitName
                            // and id 0 for logging, and a missing or non-positive enabled column
                            // means unsupported.
                            cursor.moveToNext()
                            val nameIndex = cursor.getColumnIndex("unitName")
                            val idIndex = cursor.getColumnIndex("unitId")
                            val enabledIndex = cursor.getColumnIndex("enabled")
                            val name = if (nameIndex >= 0) cursor.getString(nameIndex) else unitName
                            val id = if (idIndex >= 0) cursor.getInt(idIndex) else 0
                            unitSupported = enabledIndex >= 0 && cursor.getInt(enabledIndex) > 0
                            cursor.close()
                            val end = System.currentTimeMillis()
                            LogUtil2.info(
                                "ProviderClient",
                                "queryUnitSupported $queryType $unitName: [$name, $id, $unitSupported]. cost ${end - start}"
                            )
                        } else {
                            unitSupported = false
                        }
                    } catch (e: Exception) {
                        LogUtil2.error("ProviderClient", "queryUnitSupported $queryType $unitName err. ${e.message}")
                        unitSupported = false
                    } finally {
                        cursor?.close()
                    }
                } else {
                    unitSupported = false
                }
                detectData = DetectData(unitName, unitSupported)
            }
        } else {
            detectData = DetectData(unitName, false)
        }
        LogUtil2.info("AISettings", "getDetectData: $detectData")
        return detectData
    }

    /**
     * Looks up the disable feature and reads the first "boolean:" entry from its parameters. No
     * matching row or no boolean entry means not disabled, a row with empty parameters means
     * disabled, and otherwise the text after the colon decides.
     */
    private fun isCallSummaryDisabled(context: Context): Boolean {
        val contentResolver: ContentResolver? = context.contentResolver
        var value: String? = null
        if (contentResolver != null && !TextUtils.isEmpty("oplus.ai.call_summary.disable")) {
            val cachedFeatures = AppFeatureCache.cachedFeatures
            var cursor: Cursor?
            if (cachedFeatures != null && cachedFeatures.size != 0) {
                val matrixCursor = MatrixCursor(arrayOf("_id", "featurename", "parameters", "lists"))
                cursor = matrixCursor
                // Cached features add no rows here; the empty cursor is dropped below
                synchronized(AppFeatureCache::class.java) {
                    val size = cachedFeatures.size
                    var i = 0
                    while (i < size) {
                        val item = cachedFeatures[i]
                        i++
                        item as AppFeatureCache.FeatureItem
                    }
                }
                if (matrixCursor.count == 0) {
                    matrixCursor.close()
                    cursor = null
                }
            } else {
                cursor = null
            }
            // The provider is queried only when no cursor came from the cache and the query mode
            // is not CACHE_ONLY. In CACHE_ONLY mode with no cached rows, the value stays null and
            // the method returns false.
            if (cursor == null && AppFeatureCache.queryMode != AppFeatureQueryMode.CACHE_ONLY) {
                cursor = contentResolver.query(
                    Uri.parse("content://com.oplus.customize.coreapp.configmanager.configprovider.AppFeatureProvider")
                        .buildUpon().appendPath("app_feature").build(),
                    null, "featurename=?", arrayOf("oplus.ai.call_summary.disable"), null
                )
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val parameters = cursor.getString(cursor.getColumnIndexOrThrow("parameters"))
                    if (!parameters.isNullOrEmpty()) {
                        // Parameters are semicolon-separated type:value parts, and the first part
                        // whose type is exactly boolean wins. For example, "int:3;boolean:true"
                        // gives "true"; a part that starts with a colon is skipped because the
                        // index must be above 0.
                        val parts = parameters.split(";")
                        if (parts.isNotEmpty()) {
                            for (part in parts) {
                                if (part.isNotEmpty()) {
                                    val index = part.indexOf(":")
                                    if (index > 0 && part.substring(0, index) == "boolean") {
                                        value = part.substring(index + 1)
                                        break
                                    }
                                }
                            }
                            // A row whose parts hold no boolean entry leaves value null, so
                            // scanning goes on to the next row.
                            if (value != null) {
                                break
                            }
                        }
                    } else {
                        // An empty parameters row sets value to empty text but does not stop the
                        // loop, so a later row with a boolean part can still replace it.
                        value = ""
                    }
                } while (cursor.moveToNext())
            }
            cursor?.close()
        }
        return if (value == null) {
            false
        } else if ("" == value) {
            true
        } else {
            // toBoolean is true only for "true" in any letter case; "1" or "yes" give false,
            // meaning not disabled.
            value.toBoolean()
        }
    }

    @JvmStatic
    fun isAiAuthorized(context: Context): Boolean {
        // The system setting defaults to 0 when absent, so authorization fails unless it was
        // explicitly set to 1.
        val value = Settings.System.getInt(context.contentResolver, "accessibility_user_notice", 0)
        if (value != 1) {
            return false
        }
        if ("com.oplus.melody" == context.getPackageName()) {
            MelodyModelManager.getInstance()
            val context2 = context
            val summaryType = getSummaryType(context2)
            var type = AiUnitTypeResolver.getType(context2)
            if (type != AiUnitType.NONE) {
                // The service's large-model metadata must read exactly "true". "false", any other
                // text or null drops the type to NONE, which skips the call and leaves the status
                // at -1.
                val largeModel = AppMetaDataUtil.getCachedMetaData(context2, type.packageName, "com.oplus.aiunit.large.model")
                val largeModelSupported: Boolean? = when (largeModel) {
                    "true" -> true
                    "false" -> false
                    else -> null
                }
                if (largeModelSupported != true) {
                    type = AiUnitType.NONE
                }
            }
            var authorizeStatus = -1
            if (type != AiUnitType.NONE) {
                val bundle = AiUnitToolkit.createBaseBundle(context2)
                bundle.putString("package::unit_name", summaryType)
                bundle.putString("ai::key::method_call", "ai::value::get_authorize_status")
                // A null reply or a missing key leaves the status at -1.
                val result: BaseBundle? = AiUnitProviderClient.call(context2, type, bundle)
                if (result != null) {
                    authorizeStatus = result.getInt("ai::key::authorize_status", -1)
                }
            }
            // Only status 1 counts as authorized.
            return authorizeStatus == 1
        }
        return false
    }
}
