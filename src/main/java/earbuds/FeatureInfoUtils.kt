/*
 * Stores log-level settings per type and address as JSON in the melody-model-settings preferences,
 * builds built-in defaults for types 0 to 2, and turns a setting into display text and a title
 * resource. Save and load agree only when the key is feature_info_type_ followed by the type and
 * the address hash code.
 */
package earbuds

import app.ai.helpers.MelodyPreferences2
import com.oplus.melody.R
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.collectlogs.model.FeatureInfoDTO

/** Reads, writes and describes the log levels of the earphone modules (feature info). */
object FeatureInfoUtils {

fun getFeatureInfoFromPref(type: Int, address: String): FeatureInfoDTO? {
    val preferences = MelodyPreferences2.getPreferences("melody-model-settings")
    // For example, type 1 with an address whose hash is 123 reads feature_info_type_1123; a
    // missing entry passes null to the parser.
    val hashCode = address.hashCode().toString()
    val string = preferences.getString("feature_info_type_$type$hashCode", null)
    val featureInfo = JsonUtils.parseDataObject<FeatureInfoDTO?>(FeatureInfoDTO::class.java, string)
    // The raw JSON is logged only when logging is enabled.
    if (LogUtil2.isLogEnabled()) {
        LogUtil2.log("FeatureInfoUtils", "getFeatureInfoFromPref, type: " + type + ", featureInfo: " + string)
    }
    return featureInfo
}

fun getDefaultFeatureInfo(type: Int): FeatureInfoDTO? {
    // Each default gives modules 1 to 4 a level; any type other than 0, 1 or 2 gives null JSON.
    val str = when (type) {
        0 -> "{\"moduleList\":[{\"level\":3,\"module\":1},{\"level\":3,\"module\":2},{\"level\":4,\"module\":3},{\"level\":4,\"module\":4}]}"
        1 -> "{\"moduleList\":[{\"level\":3,\"module\":1},{\"level\":1,\"module\":2},{\"level\":0,\"module\":3},{\"level\":4,\"module\":4}]}"
        2 -> "{\"moduleList\":[{\"level\":3,\"module\":1},{\"level\":3,\"module\":2},{\"level\":0,\"module\":3},{\"level\":0,\"module\":4}]}"
        else -> null
    }
    val featureInfo = JsonUtils.parseDataObject<FeatureInfoDTO?>(FeatureInfoDTO::class.java, str)
    // Only the type 0 default is marked selected.
    if (type == 0 && featureInfo != null) {
        featureInfo.selected = true
    }
    if (featureInfo != null) {
        featureInfo.type = type.toInt()
    }
    LogUtil2.log("FeatureInfoUtils", "getDefaultFeatureInfo, type: " + type + ", featureInfo: " + featureInfo)
    return featureInfo
}

fun saveFeatureInfoToPref(featureInfoDTO: FeatureInfoDTO?) {
    // A null DTO is ignored. The key comes from the DTO's own type and address, and a null address
    // puts the text null into the key.
    if (featureInfoDTO != null) {
        val objectToJson = JsonUtils.toJsonString(featureInfoDTO)
        if (LogUtil2.isLogEnabled()) {
            LogUtil2.log("FeatureInfoUtils", "saveFeatureInfoToPref, jsonString: $objectToJson")
        }
        MelodyPreferences2.getPreferences("melody-model-settings").edit().putString("feature_info_type_${featureInfoDTO.type}${featureInfoDTO.address?.hashCode()}", objectToJson).apply()
    }
}

fun formatModuleLevels(featureInfoDTO: FeatureInfoDTO): String {
    val sb = StringBuilder()
    if (featureInfoDTO.moduleList != null) {
        // Each module is written as name:level followed by ", ", and an unknown module number
        // gives an empty name. For example, default type 2 builds "AP:info, BT:info, Sensor:off,
        // Audio:off, ".
        for (moduleLevelDTO in featureInfoDTO.moduleList!!) {
            sb.append(
                    when (moduleLevelDTO.module) {
                        1 -> "AP"
                        2 -> "BT"
                        3 -> "Sensor"
                        4 -> "Audio"
                        else -> ""
                    })
            sb.append(":")
            sb.append(levelToString(moduleLevelDTO.level))
            sb.append(", ")
        }
    }
    if (sb.isNotEmpty()) {
        // Only the last character, the trailing space, is removed, so the comma before it stays.
        sb.deleteCharAt(sb.length - 1)
    }
    return sb.toString()
}

/**
 * Levels 0 to 4 map from off up to debug; anything else gives an empty string.
 */
fun levelToString(level: Int): String {
    return when (level) {
        0 -> "off"
        1 -> "error"
        2 -> "warn"
        3 -> "info"
        4 -> "debug"
        else -> ""
    }
}

fun getTypeTitleResId(featureInfoDTO: FeatureInfoDTO): Int {
    // Types outside 0 to 2 give 0, which is not a valid resource id.
    return when (featureInfoDTO.type) {
        0 -> R.string.melody_common_pocket_mode
        1 -> R.string.melody_common_reply
        2 -> R.string.melody_common_lost_mode_notification_content
        else -> 0
    }
}
}
