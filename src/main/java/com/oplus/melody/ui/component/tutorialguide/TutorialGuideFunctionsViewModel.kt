/*
 * Holds tutorial parameters that callers set as plain fields. Its config getter parses configFile
 * into a MelodyFeatureInfo, loads the string table, and stores that table in placeholderMap. It
 * then resolves the string references in a fixed set of summary and music-name fields before
 * returning the config. Nothing is cached, so every read of config parses the file again and
 * overwrites placeholderMap.
 */
package com.oplus.melody.ui.component.tutorialguide

import androidx.collection.ArrayMap
import com.oplus.melody.ui.base.BaseViewModel
import app.featureinfo.MelodyFeatureInfo
import app.ai.helpers.ZipConfigUtils
import java.io.File
import java.util.ArrayList

class TutorialGuideFunctionsViewModel : BaseViewModel() {

    @JvmField
    var musicNames: ArrayList<String>? = null

    @JvmField
    var language: String? = null

    @JvmField
    var packageName: String? = null

    /**
     * Written as a side effect of reading config; it holds whatever string table the most recent
     * read loaded.
     */
    @JvmField
    var placeholderMap: ArrayMap<*, *>? = null

    @JvmField
    var region: String? = null

    @JvmField
    var themeName: String? = null

    /**
     * config returns null while this is null, and it must be set before config yields anything.
     */
    @JvmField
    var configFile: File? = null

    /**
     * Each access parses the file again and replaces placeholderMap, so two reads give separate
     * objects and the later table wins.
     */
    val config: MelodyFeatureInfo?
        get() {
            val file = configFile
            if (file != null) {
                val parsedConfig = ZipConfigUtils.parseConfig(file, MelodyFeatureInfo::class.java)
                val strings = ZipConfigUtils.loadStrings(parsedConfig)
                placeholderMap = strings
                // If the string table is empty, the parsed config is returned with its references
                // unresolved, and placeholderMap is still set to that empty table.
                if (strings.isEmpty()) {
                    return parsedConfig
                }
                // Each listed field is replaced in place by its resolved text; any field not
                // listed here keeps its raw value.
                parsedConfig.run {
                    zendeDexFunctionSummary = ZipConfigUtils.resolveStringRef(zendeDexFunctionSummary, strings)
                    spatialAuditionMusicName = ZipConfigUtils.resolveStringRef(spatialAuditionMusicName, strings)
                    equalizerFunctionSummary = ZipConfigUtils.resolveStringRef(equalizerFunctionSummary, strings)
                    equalizerAuditionMusicName = ZipConfigUtils.resolveStringRef(equalizerAuditionMusicName, strings)
                    realtimeNoiseFunctionSummary = ZipConfigUtils.resolveStringRef(realtimeNoiseFunctionSummary, strings)
                    realtimeNoiseFunctionIntroduce = ZipConfigUtils.resolveStringRef(realtimeNoiseFunctionIntroduce, strings)
                    realtimeNoiseAuditionMusicName = ZipConfigUtils.resolveStringRef(realtimeNoiseAuditionMusicName, strings)
                    obveToFunctionSummary = ZipConfigUtils.resolveStringRef(obveToFunctionSummary, strings)
                    smartBluetoothFunctionSummary = ZipConfigUtils.resolveStringRef(smartBluetoothFunctionSummary, strings)
                    voiceAssistFunctionSummary = ZipConfigUtils.resolveStringRef(voiceAssistFunctionSummary, strings)
                    aiTranslationFunctionSummary = ZipConfigUtils.resolveStringRef(aiTranslationFunctionSummary, strings)
                    aiSummaryFunctionSummary = ZipConfigUtils.resolveStringRef(aiSummaryFunctionSummary, strings)
                    aiClearCallFunctionSummaryV2 = ZipConfigUtils.resolveStringRef(aiClearCallFunctionSummaryV2, strings)
                    voiceAssistFunctionSummaryV2 = ZipConfigUtils.resolveStringRef(voiceAssistFunctionSummaryV2, strings)
                    voiceAssistViewPagerSummaryV2 = ZipConfigUtils.resolveStringRef(voiceAssistViewPagerSummaryV2, strings)
                    voiceAssistFunctionSummaryCompat = ZipConfigUtils.resolveStringRef(voiceAssistFunctionSummaryCompat, strings)
                    adaptiveHearingSummary = ZipConfigUtils.resolveStringRef(adaptiveHearingSummary, strings)
                    voiceCommandSummary = ZipConfigUtils.resolveStringRef(voiceCommandSummary, strings)
                    gameLowLatencySummary = ZipConfigUtils.resolveStringRef(gameLowLatencySummary, strings)
                    alveRixSummary = ZipConfigUtils.resolveStringRef(alveRixSummary, strings)
                    dropDetectionSummary = ZipConfigUtils.resolveStringRef(dropDetectionSummary, strings)
                    spyTapSummary = ZipConfigUtils.resolveStringRef(spyTapSummary, strings)
                }
                return parsedConfig
            }
            return null
        }

}
