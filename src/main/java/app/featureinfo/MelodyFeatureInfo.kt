/*
 * Holds per-feature display content as nullable mutable properties, each null until something
 * assigns it. Most fields are strings for summaries, poster images or names, while three hold
 * MelodyResourceDO audition music, each paired with its own name string. Nothing here links
 * fields, so readers must handle any field still being null.
 */
package app.featureinfo

import app.settings.resource.MelodyFeatureBase
import com.oplus.melody.model.zipdata.MelodyResourceDO

/**
 * Adds only properties to MelodyFeatureBase, with no methods or overrides.
 */
class MelodyFeatureInfo : MelodyFeatureBase() {
    var adaptiveHearingPosterImage: String? = null
    var adaptiveHearingSummary: String? = null
    var aiClearCallFunctionSummaryV2: String? = null
    var aiClearCallPosterImageV2: String? = null
    var aiSummaryFunctionSummary: String? = null
    var aiTranslationFunctionSummary: String? = null
    var dropDetectionSummary: String? = null
    /**
     * Audition music resource, whose display name is kept separately in
     * equalizerAuditionMusicName, so either may be set without the other.
     */
    var equalizerAuditionMusic: MelodyResourceDO? = null
    var equalizerAuditionMusicName: String? = null
    var equalizerFunctionSummary: String? = null
    var equalizerPosterImage: String? = null
    var gameLowLatencyPosterImage: String? = null
    var gameLowLatencySummary: String? = null
    var obveToFunctionSummary: String? = null
    var obveToPosterImage: String? = null
    var realtimeNoiseAuditionMusic: MelodyResourceDO? = null
    var realtimeNoiseAuditionMusicName: String? = null
    var realtimeNoiseFunctionIntroduce: String? = null
    var realtimeNoiseFunctionSummary: String? = null
    var realtimeNoisePosterImage: String? = null
    var smartBluetoothFunctionSummary: String? = null
    var smartBluetoothPosterImage: String? = null
    var zendeDexFunctionSummary: String? = null
    var zendeDexPosterImage: String? = null
    var spatialAuditionMusic: MelodyResourceDO? = null
    var spatialAuditionMusicName: String? = null
    var alveRixSummary: String? = null
    var spyTapSummary: String? = null
    var voiceAssistFirstPosterImage: String? = null
    /**
     * V2 and Compat variants are independent properties beside the base ones, and this class never
     * picks between them.
     */
    var voiceAssistFirstPosterImageV2: String? = null
    var voiceAssistFunctionSummary: String? = null
    var voiceAssistFunctionSummaryCompat: String? = null
    var voiceAssistFunctionSummaryV2: String? = null
    var voiceAssistSecondPosterImage: String? = null
    var voiceAssistSecondPosterImageCompat: String? = null
    var voiceAssistSecondPosterImageV2: String? = null
    var voiceAssistViewPagerSummaryV2: String? = null
    var voiceCommandSummary: String? = null
}
