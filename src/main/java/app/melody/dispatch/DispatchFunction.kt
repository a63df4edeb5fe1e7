/*
 * Turns one untyped argument into a result, with the constructor's type code choosing the branch.
 * The branches fall into groups: Koin module setup, which indexes bean definitions straight into a
 * Module; route-path lookups that return a screen class or null; androidx.sqlite reads that build
 * counts or entity lists; Bundle value reads; and single-purpose conversions or status checks. The
 * only state is the immutable type code, so calls are independent and can run in any order. Each
 * branch casts the argument to the one type it expects, so a caller must pair each code with that
 * argument type. The file-level opt-in and suppressions let the registration branches call Koin's
 * internal indexing directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package app.melody.dispatch

import meltetec.AccountRepository
import android.os.Bundle
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.base.AppBaseService
import app.bluetooth5.BluetoothService2
import com.oplus.melody.R
import com.oplus.melody.app.discovery.DiscoveryDialogActivity
import com.oplus.melody.app.statement.MyDeviceStatementRqActivity
import com.oplus.melody.app.statement.PermissionRqActivity
import com.oplus.melody.app.statement.StatementActivity
import com.oplus.melody.assistant.MelodyAssistantApiProvider
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.diagnosis.manual.BaseManualActivity
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.db.MelodyEquipmentEntity
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.ui.base.StandardActivity
import com.oplus.melody.ui.component.control.EarControlActivity
import com.oplus.melody.ui.component.control.guide.ControlGuideActivity
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity
import com.oplus.melody.ui.component.control.guide.GuideEntranceActivity
import com.oplus.melody.ui.component.detail.DetailMainActivity
import com.oplus.melody.ui.component.detail.about.MelodyAboutActivity
import com.oplus.melody.ui.component.detail.about.PrivacyActivity
import com.oplus.melody.ui.component.detail.aisummary.AISummaryActivity
import com.oplus.melody.ui.component.detail.aitranslation.AITranslationActivity
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeActivity
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity
import com.oplus.melody.ui.component.detail.camera.HeadsetShootActivity
import com.oplus.melody.ui.component.detail.cleandirty.CleanDirtyActivity
import com.oplus.melody.ui.component.detail.deviceinfo.DeviceInfoActivity
import com.oplus.melody.ui.component.detail.dress.PersonalDressActivity
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListActivity
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.dropdetection.DropDetectionActivity
import com.oplus.melody.ui.component.detail.equalizer.CustomEqActivity
import com.oplus.melody.ui.component.detail.gamemode.GameSetActivity
import com.oplus.melody.ui.component.detail.headmotion.HeadMotionActivity
import com.oplus.melody.ui.component.detail.headmotion.HeadMotionTryActivity
import com.oplus.melody.ui.component.detail.highaudio.HighAudioActivity
import com.oplus.melody.ui.component.detail.honorwall.HonorWallActivity
import com.oplus.melody.ui.component.detail.lab.MelodyLabActivity
import com.oplus.melody.ui.component.detail.longpressvolume.LongPressVolumeActivity
import com.oplus.melody.ui.component.detail.meetingassist.MeetingAssistActivity
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingActivity
import com.oplus.melody.ui.component.detail.sleepdetection.SleepDetectionActivity
import com.oplus.melody.ui.component.detail.sound.main.SoundMainActivity
import com.oplus.melody.ui.component.detail.sound.playing.SoundPlayingActivity
import com.oplus.melody.ui.component.detail.sound.settings.SoundSettingsActivity
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioActivity
import com.oplus.melody.ui.component.detail.speechperception.SpeechPerceptionActivity
import com.oplus.melody.ui.component.detail.taplevelsetting.TapLevelSettingActivity
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistActivity
import com.oplus.melody.ui.component.detail.voiceassist.VoiceCommandActivity
import com.oplus.melody.ui.component.detail.wearingvideotutorial.WearingVideoTutorialActivity
import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeMainActivity
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneActivity
import com.oplus.melody.ui.component.detail.zenmode.v2.ZenModeMainActivityV2
import com.oplus.melody.ui.component.detail.zenmode.v2.ZenModeSceneActivityV2
import com.oplus.melody.ui.component.finddevice.FindDeviceActivity
import com.oplus.melody.ui.component.finddevice.guide.FindDeviceGuideActivity
import com.oplus.melody.ui.component.fitdetection.FitDetectionActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.multidevicesconnnect.MultipleDevicesConnectionActivity
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideFunctionsActivity
import com.oplus.melody.ui.component.tutorialguide.adaptivehearing.TutorialGuideAdaptiveHearingActivity
import com.oplus.melody.ui.component.tutorialguide.aiclearcall.TutorialGuideAIClearCallActivity
import com.oplus.melody.ui.component.tutorialguide.aisummary.TutorialGuideAISummaryActivity
import com.oplus.melody.ui.component.tutorialguide.aitranslation.TutorialGuideAITranslationActivity
import com.oplus.melody.ui.component.tutorialguide.equalizer.TutorialGuideEqualizerActivity
import com.oplus.melody.ui.component.tutorialguide.gamelowlatency.TutorialGuideGameLowLatencyActivity
import com.oplus.melody.ui.component.tutorialguide.multiconnect.TutorialGuideMultiConnectActivity
import com.oplus.melody.ui.component.tutorialguide.noise.TutorialGuideNoiseActivity
import com.oplus.melody.ui.component.tutorialguide.smartbluetooth.TutorialGuideSmartBluetoothActivity
import com.oplus.melody.ui.component.tutorialguide.spatialaudio.TutorialGuideSpatialAudioActivity
import com.oplus.melody.ui.component.tutorialguide.voiceassist.TutorialGuideVoiceAssistActivity
import app.guide.ControlGuideFinishFragment
import app.guide.ControlGuideFragment2
import app.guide.GuideInfo
import data.dao.AbstractRecordDao
import app.di.modules.CoreModuleDefinitions
import app.di.modules.FeatureModuleDefinitions
import app.diagnosis.DiagnosisRepository
import app.dress.DispatchSupplier
import app.bluetooth4.AbstractEarphoneController
import bondrepo.AccountBondDeviceRepository
import app.async.ErrorFactory
import app.feature.FeatureModule
import guide.GuideFragment
import app.model.DefinitionLambda
import app.events2.LatestValueLiveData
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import scan.logs.ScanCallback
import app.bluetooth7.ServiceDefinition
import app.ai.helpers.ZipConfigUtils
import java.io.File
import java.util.ArrayList

/**
 * Single-argument callback shared by several call sites; [type] selects which behaviour runs.
 */
class DispatchFunction(val type: Int) : (Any?) -> Any? {
    /**
     * Returns Unit for registration, logging and no-op branches, a Class or null for route
     * lookups, and a value or entity list for the read branches. A wrong argument type fails at
     * that branch's cast before any work is done.
     */
    override fun invoke(obj: Any?): Any? {
        // Codes 2 and 21 have no branch of their own, so they fall to the final else, as does any
        // other unlisted code.
        when (type) {
            // Loads guide configuration from an unpacked directory; an ordinary file is rejected
            // the same way as null.
            0 -> {
                // The nullable cast lets null through to the directory check, which rejects it
                // with ErrorFactory, not a cast failure.
                val file = obj as File?
                if (file == null || !file.isDirectory) {
                    // Error code 0 is used for both the null and the non-directory case; with a
                    // null argument the message reads "Unknown file null".
                    throw ErrorFactory.create(0, "Unknown file $file")
                }
                // Parsing is left to ZipConfigUtils, with GuideInfo as the target type, and its
                // result is returned unchanged.
                return ZipConfigUtils.parseConfig(
                    file,
                    GuideInfo::class.java
                )
            }

            // UI route path -> target class
            1 -> {
                // Matching is on the exact string, so "/ui/sound/playing" and "/ui/sound" are
                // separate keys rather than prefix matches, and a trailing slash or query string
                // falls to null. Some entries resolve to fragments (ControlGuideFragment2,
                // GuideFragment, ControlGuideFinishFragment) rather than activities, so callers
                // must cope with both kinds of class.
                return when (obj as String) {
                    "/ui/speech_perception" -> SpeechPerceptionActivity::class.java
                    "/ui/control_guide" -> ControlGuideActivity::class.java
                    "/ui/lab" -> MelodyLabActivity::class.java
                    "/ui/tutorial_guide/smart_bluetooth" -> TutorialGuideSmartBluetoothActivity::class.java
                    "/ui/control_auto_volume" -> ControlAutoVolumeActivity::class.java
                    "/ui/firmware_upgrade" -> FirmwareUpgradeActivity::class.java
                    "/ui/sound/playing" -> SoundPlayingActivity::class.java
                    "/ui/custom_eq" -> CustomEqActivity::class.java
                    "/ui/device_info" -> DeviceInfoActivity::class.java
                    "/ui/detail" -> DetailMainActivity::class.java
                    "/ui/tutorial_guide/multi_connect" -> TutorialGuideMultiConnectActivity::class.java
                    "/ui/wearing_video_tutorial" -> WearingVideoTutorialActivity::class.java
                    "/ui/carousel_dress_edit" -> CarouselDressEditActivity::class.java
                    "/ui/tutorial_guide/equalizer" -> TutorialGuideEqualizerActivity::class.java
                    "/ui/control_guide/pair_device" -> ControlGuideFragment2::class.java
                    "/ui/tutorial_guide/voice_assist" -> TutorialGuideVoiceAssistActivity::class.java
                    "/ui/about" -> MelodyAboutActivity::class.java
                    "/ui/dress" -> PersonalDressActivity::class.java
                    "/ui/guide" -> GuideFragment::class.java
                    "/ui/sound" -> SoundMainActivity::class.java
                    "/ui/meeting_assist" -> MeetingAssistActivity::class.java
                    "/ui/ai_translation" -> AITranslationActivity::class.java
                    "/ui/voice_assist" -> VoiceAssistActivity::class.java
                    "/ui/clean_dirty" -> CleanDirtyActivity::class.java
                    "/ui/honor_wall" -> HonorWallActivity::class.java
                    "/ui/carousel_dress" -> CarouselDressListActivity::class.java
                    "/ui/control_guide/ear_detect" -> GuideEarDetectActivity::class.java
                    "/ui/about/privacy" -> PrivacyActivity::class.java
                    "/ui/zen_mode/scene_v2" -> ZenModeSceneActivityV2::class.java
                    "/ui/high_audio" -> HighAudioActivity::class.java
                    "/ui/head_motion" -> HeadMotionActivity::class.java
                    "/ui/spatial_audio" -> SpatialAudioActivity::class.java
                    "/ui/tap_level_setting" -> TapLevelSettingActivity::class.java
                    "/ui/tutorial_guide/ai_translation" -> TutorialGuideAITranslationActivity::class.java
                    "/ui/more_setting" -> MoreSettingActivity::class.java
                    "/ui/tutorial_guide/adaptive_hearing" -> TutorialGuideAdaptiveHearingActivity::class.java
                    "/ui/ear_control" -> EarControlActivity::class.java
                    "/ui/zen_mode/main" -> ZenModeMainActivity::class.java
                    "/ui/guide_entrance" -> GuideEntranceActivity::class.java
                    "/ui/find_device" -> FindDeviceActivity::class.java
                    "/ui/fit_detection" -> FitDetectionActivity::class.java
                    "/ui/tutorial_guide/ai_clear_call" -> TutorialGuideAIClearCallActivity::class.java
                    "/ui/drop_detection" -> DropDetectionActivity::class.java
                    "/ui/find_device/guide" -> FindDeviceGuideActivity::class.java
                    "/ui/head_motion/try" -> HeadMotionTryActivity::class.java
                    "/ui/tutorial_guide/noise" -> TutorialGuideNoiseActivity::class.java
                    "/ui/standard" -> StandardActivity::class.java
                    "/ui/game_sound" -> GameSetActivity::class.java
                    "/ui/long_press_volume" -> LongPressVolumeActivity::class.java
                    "/ui/headset_shoot" -> HeadsetShootActivity::class.java
                    "/ui/sleep_detection" -> SleepDetectionActivity::class.java
                    "/ui/tutorial_guide/spatial_audio" -> TutorialGuideSpatialAudioActivity::class.java
                    "/ui/dress/custom" -> CustomDressActivity::class.java
                    "/ui/dress/detail" -> PersonalDressDetailActivity::class.java
                    "/ui/tutorial_guide/game_low_latency" -> TutorialGuideGameLowLatencyActivity::class.java
                    "/ui/control_guide/finish" -> ControlGuideFinishFragment::class.java
                    "/ui/sound/settings" -> SoundSettingsActivity::class.java
                    "/ui/zen_mode/scene" -> ZenModeSceneActivity::class.java
                    "/ui/hearing_enhance" -> HearingEnhancementActivity::class.java
                    "/ui/multi_connect" -> MultipleDevicesConnectionActivity::class.java
                    "/ui/voice_assist/voice_command" -> VoiceCommandActivity::class.java
                    "/ui/tutorial_guide/ai_summary" -> TutorialGuideAISummaryActivity::class.java
                    "/ui/tutorial_guide/functions" -> TutorialGuideFunctionsActivity::class.java
                    "/ui/ai_summary" -> AISummaryActivity::class.java
                    "/ui/zen_mode/main_v2" -> ZenModeMainActivityV2::class.java
                    else -> null
                }
            }

            // Each definition is keyed by its type, its qualifier and the "_root_" scope, the same
            // value as Koin's root scope qualifier. Several FeatureModule entries across these
            // branches can therefore coexist only because their named qualifiers differ.
            3 -> {
                // This registers three definitions. The "seedling" feature module is a factory,
                // while AppBaseService and ScanCallback are unqualified singletons, one per type.
                val it = obj as Module
                // indexPrimaryType records the factory under its primary-type key in this Module,
                // so no separate declaration step is needed.
                it.indexPrimaryType(
                    FactoryInstanceFactory(
                        BeanDefinition(
                            named("_root_"),
                            FeatureModule::class,
                            named("seedling"),
                            FeatureModuleDefinitions(2),
                            Kind.Factory
                        )
                    )
                )
                // A Singleton definition yields one shared instance for each lookup of
                // AppBaseService, while the Factory above yields a new FeatureModule each time.
                it.indexPrimaryType(
                    SingleInstanceFactory(
                        BeanDefinition(
                            named("_root_"),
                            AppBaseService::class,
                            null,
                            DefinitionLambda(3),
                            Kind.Singleton
                        )
                    )
                )
                // With a null qualifier, ScanCallback is found by plain type lookup, with no name
                // needed.
                it.indexPrimaryType(
                    SingleInstanceFactory(
                        BeanDefinition(
                            named("_root_"),
                            ScanCallback::class,
                            null,
                            CoreModuleDefinitions(2),
                            Kind.Singleton
                        )
                    )
                )
                // Returns Unit because the caller only needs the module to be filled in, as in
                // every registration branch.
                return Unit
            }

            // Adds one unqualified AccountRepository singleton, so one instance is shared by every
            // lookup of that type.
            4 -> {
                (obj as Module).indexPrimaryType(
                    SingleInstanceFactory(
                        BeanDefinition(
                            named("_root_"),
                            AccountRepository::class,
                            null,
                            CoreModuleDefinitions(3),
                            Kind.Singleton
                        )
                    )
                )
                // Unit marks this as a setup-only branch.
                return Unit
            }

            // Registers a set of named FeatureModule entries plus one unqualified
            // AbstractRecordDao. Calling indexPrimaryType directly and passing it through also()
            // have the same effect.
            5 -> {
                // This name is used below as a bound method reference, so each also() call indexes
                // into this same module.
                val onModule = obj as Module
                // The "camera" entry is a Factory, so each lookup builds a fresh FeatureModule.
                onModule.indexPrimaryType(
                    FactoryInstanceFactory(
                        BeanDefinition(
                            named("_root_"),
                            FeatureModule::class,
                            named("camera"),
                            FeatureModuleDefinitions(4),
                            Kind.Factory
                        )
                    )
                )
                // also() returns the factory itself, but that value is dropped; only the indexing
                // side effect matters.
                FactoryInstanceFactory(
                    BeanDefinition(
                        named("_root_"),
                        FeatureModule::class,
                        named("game_equalizer"),
                        DefinitionLambda(4),
                        Kind.Factory
                    )
                ).also(onModule::indexPrimaryType)
                // "game_sound" is also a Factory; its qualifier keeps it apart from
                // "game_equalizer" even though both share the FeatureModule type.
                FactoryInstanceFactory(
                    BeanDefinition(
                        named("_root_"),
                        FeatureModule::class,
                        named("game_sound"),
                        CoreModuleDefinitions(5),
                        Kind.Factory
                    )
                ).also(onModule::indexPrimaryType)
                // The "health" module is a Factory like its neighbours, built again on each
                // lookup.
                FactoryInstanceFactory(
                    BeanDefinition(
                        named("_root_"),
                        FeatureModule::class,
                        named("health"),
                        FeatureModuleDefinitions(5),
                        Kind.Factory
                    )
                ).also(onModule::indexPrimaryType)
                // "spatial_audio" registers through DefinitionLambda, so its construction logic
                // lives outside this file.
                FactoryInstanceFactory(
                    BeanDefinition(
                        named("_root_"),
                        FeatureModule::class,
                        named("spatial_audio"),
                        DefinitionLambda(5),
                        Kind.Factory
                    )
                ).also(onModule::indexPrimaryType)
                // "speech_find" is also a Factory, so no instance is kept between lookups.
                FactoryInstanceFactory(
                    BeanDefinition(
                        named("_root_"),
                        FeatureModule::class,
                        named("speech_find"),
                        CoreModuleDefinitions(6),
                        Kind.Factory
                    )
                ).also(onModule::indexPrimaryType)
                // "wear_check" is the last Factory-kind FeatureModule in this branch; the next
                // entries switch to Singleton.
                FactoryInstanceFactory(
                    BeanDefinition(
                        named("_root_"),
                        FeatureModule::class,
                        named("wear_check"),
                        FeatureModuleDefinitions(6),
                        Kind.Factory
                    )
                ).also(onModule::indexPrimaryType)
                // Unlike the feature entries above it, "tip_clean" is a Singleton, so every lookup
                // with this qualifier returns the same instance.
                SingleInstanceFactory(
                    BeanDefinition(
                        named("_root_"),
                        FeatureModule::class,
                        named("tip_clean"),
                        DefinitionLambda(6),
                        Kind.Singleton
                    )
                ).also(onModule::indexPrimaryType)
                // The DAO is registered by type alone, so any lookup of AbstractRecordDao without
                // a qualifier resolves here.
                SingleInstanceFactory(
                    BeanDefinition(
                        named("_root_"),
                        AbstractRecordDao::class,
                        null,
                        CoreModuleDefinitions(7),
                        Kind.Singleton
                    )
                ).also(onModule::indexPrimaryType)
                // "drop_detection" is a Singleton FeatureModule, so its state persists across
                // lookups, unlike the Factory-kind entries.
                SingleInstanceFactory(
                    BeanDefinition(
                        named("_root_"),
                        FeatureModule::class,
                        named("drop_detection"),
                        CoreModuleDefinitions(4),
                        Kind.Singleton
                    )
                ).also(onModule::indexPrimaryType)
                // Ten definitions in total have been indexed by this point.
                return Unit
            }

            // Advances a prepared statement by one step.
            6 -> {
                // step() returns true when a row is available and false once the statement is
                // done, and that Boolean is passed back to the caller.
                return (obj as SQLiteStatement).step()
            }

            // Counts the rows of connected_device through a one-off prepared statement.
            7 -> {
                // prepare compiles the SQL against this connection, so a missing table makes it
                // throw before the try block is entered.
                val cursor =
                    (obj as SQLiteConnection).prepare("SELECT COUNT(*) FROM connected_device")
                // The finally block closes the statement even when step or getLong throws.
                try {
                    // COUNT(*) always produces one row, so the false branch that returns 0 is only
                    // a guard; for example, five stored devices give getLong(0) = 5, returned as
                    // the Int 5.
                    return if (cursor.step()) cursor.getLong(0).toInt() else 0
                } finally {
                    // Closing frees the native statement, which would otherwise stay open on the
                    // connection.
                    cursor.close()
                }
            }

            // Reads every hearing_enhancement row into entities, ordered by name and then creation
            // time, both descending.
            8 -> {
                // The column indices used below follow this SELECT list, so reordering or adding
                // columns here needs the same change in the reads.
                val cursor =
                    (obj as SQLiteConnection).prepare("SELECT `hearing_enhancement`.`u_id` AS `u_id`, `hearing_enhancement`.`name` AS `name`, `hearing_enhancement`.`address` AS `address`, `hearing_enhancement`.`data` AS `data`, `hearing_enhancement`.`create_time` AS `create_time`, `hearing_enhancement`.`local_index` AS `local_index` FROM hearing_enhancement ORDER BY name DESC, create_time DESC")
                // The statement is closed in finally whether the loop ends normally or a read or
                // parse throws.
                try {
                    // An empty table gives an empty list, never null.
                    return ArrayList<HearingEnhancementEntity>().apply {
                        // Each true step() is one row; the loop ends when step() returns false.
                        while (cursor.step()) {
                            // One fresh entity is built and filled per row.
                            add(HearingEnhancementEntity().apply {
                                // Text columns are checked with isNull first so that a SQL NULL
                                // becomes a Kotlin null, not a text read.
                                setUid(if (cursor.isNull(0)) null else cursor.getText(0))
                                // Index 1 is name, matching the SELECT order.
                                name = if (cursor.isNull(1)) null else cursor.getText(1)
                                // Index 2 is address; index 3 is then the JSON data column handled
                                // below.
                                address = if (cursor.isNull(2)) null else cursor.getText(2)
                                // A NULL data column passes null to parseObject. The cast to
                                // HearingEnhanceDataDTO? lets a null result through instead of
                                // throwing.
                                data = JsonUtils.parseObject<HearingEnhanceDataDTO>(
                                    if (cursor.isNull(3)) null else cursor.getText(3),
                                    HearingEnhanceDataDTO::class.java
                                ) as HearingEnhanceDataDTO?
                                createTime = cursor.getLong(4)
                                // local_index is read as text at index 5; createTime just above is
                                // the only column in this row read as a number.
                                localIndex = if (cursor.isNull(5)) null else cursor.getText(5)
                            })
                        }
                    }
                } finally {
                    // Runs after the list is built and after any exception, so the statement never
                    // stays open.
                    cursor.close()
                }
            }

            // Loads all melody_equipment rows, with no ORDER BY, so row order is whatever SQLite
            // returns.
            9 -> {
                // Nine columns are selected in the fixed order that the indices 0 to 8 below
                // depend on.
                val cursor =
                    (obj as SQLiteConnection).prepare("SELECT `melody_equipment`.`macAddress` AS `macAddress`, `melody_equipment`.`productId` AS `productId`, `melody_equipment`.`colorId` AS `colorId`, `melody_equipment`.`name` AS `name`, `melody_equipment`.`autoOTASwitch` AS `autoOTASwitch`, `melody_equipment`.`channelSwitch` AS `channelSwitch`, `melody_equipment`.`popTheme` AS `popTheme`, `melody_equipment`.`multiConversationSwitch` AS `multiConversationSwitch`, `melody_equipment`.`reconnectPopupSwitch` AS `reconnectPopupSwitch` FROM melody_equipment")
                // The statement is closed in finally, as in the other read branches.
                try {
                    // An empty table yields an empty list.
                    return ArrayList<MelodyEquipmentEntity>().apply {
                        // The loop reads until step() reports no further row.
                        while (cursor.step()) {
                            // Every row gets a new MelodyEquipmentEntity.
                            add(MelodyEquipmentEntity().apply {
                                // The MAC address at index 0 is nullable text.
                                macAddress = if (cursor.isNull(0)) null else cursor.getText(0)
                                // productId is text, not a number, and may be null.
                                productId = if (cursor.isNull(1)) null else cursor.getText(1)
                                // Integer columns are read as Long and narrowed with toInt, with
                                // no null check.
                                colorId = cursor.getLong(2).toInt()
                                // name at index 3 is nullable text.
                                name = if (cursor.isNull(3)) null else cursor.getText(3)
                                // The switch columns at 4, 5, 7 and 8 all use the same Long-to-Int
                                // narrowing.
                                autoOTASwitch = cursor.getLong(4).toInt()
                                // channelSwitch is read at index 5.
                                channelSwitch = cursor.getLong(5).toInt()
                                // popTheme is the only text column after name and may be null.
                                popTheme = if (cursor.isNull(6)) null else cursor.getText(6)
                                // multiConversationSwitch is read at index 7.
                                multiConversationSwitch = cursor.getLong(7).toInt()
                                // reconnectPopupSwitch at index 8 is the last selected column.
                                reconnectPopupSwitch = cursor.getLong(8).toInt()
                            })
                        }
                    }
                } finally {
                    // The statement is closed whatever happened in the loop.
                    cursor.close()
                }
            }

            // Reads a DressSeriesDTO stored under the "value" key of a Bundle.
            10 -> {
                // Handling of a null Bundle or a missing key is left to
                // IntentUtils.getBundleValue; the cast to a nullable type lets a null result pass.
                return IntentUtils.getBundleValue(
                    obj as Bundle?,
                    "value",
                    DressSeriesDTO::class.java
                ) as DressSeriesDTO?
            }

            // A completion callback that ignores its argument.
            11 -> {
                // Logs a fixed message under the PersonalDressRepository tag.
                LogUtils.log("PersonalDressRepository", "all mode file download complete")
                // Unit is returned so this can serve where a value-returning callback is expected.
                return Unit
            }

            // Turns an earphone command status into "ok" or a thrown error.
            12 -> {
                // The cast is non-null, so a null argument throws before the status is read.
                val earphoneAddressStatus = obj as EarphoneAddressStatus
                // Only status 0 counts as success.
                if (earphoneAddressStatus.setCommandStatus == 0) {
                    // Callers receive the string "ok" on success.
                    return "ok"
                }
                // Every nonzero status throws; the code passed to ErrorFactory comes from the when
                // below. For example, status 9 gives ErrorFactory.create(1001, "selectToneTheme:
                // error status 9").
                throw ErrorFactory.create(
                    when (earphoneAddressStatus.setCommandStatus) {
                        // Status 16 maps to 1003.
                        16 -> 1003
                        // Statuses 8 and 9 share the code 1001.
                        8, 9 -> 1001
                        // Status 10 maps to 1002; any other nonzero status, such as 3, gets 0.
                        10 -> 1002
                        else -> 0
                    },
                    "selectToneTheme: error status " + earphoneAddressStatus.setCommandStatus
                )
            }

            // App route path -> target class
            13 -> {
                // Exact-match lookup; two different paths resolve to DiscoveryDialogActivity, and
                // an unknown path yields null.
                return when (obj as String) {
                    "/app/statement" -> StatementActivity::class.java
                    "/app/my_device_statement_rq" -> MyDeviceStatementRqActivity::class.java
                    "/app/permission" -> PermissionRqActivity::class.java
                    "/app/discovery" -> DiscoveryDialogActivity::class.java
                    // The path the discovery link (DiscoveryJumpActivity) opens the popup by.
                    "/discovery" -> DiscoveryDialogActivity::class.java
                    else -> null
                }
            }

            // Reads an Int stored under "value".
            14 -> {
                // -1 covers both a null Bundle and a missing key; for example, a Bundle with value
                // = 7 gives 7, and an empty Bundle gives -1.
                return (obj as Bundle?)?.getInt("value", -1) ?: -1
            }

            // Codes 15 and 17 share the same Boolean read.
            15, 17 -> {
                // false covers both a null Bundle and a missing key.
                return (obj as Bundle?)?.getBoolean("value", false) ?: false
            }

            // A no-op callback.
            16 -> {
                // The argument is ignored and Unit is returned.
                return Unit
            }

            // Logs details of a personal dress item and returns its data.
            18 -> {
                // The non-null cast means a null DTO throws here.
                val personalDressDTO = obj as PersonalDressDTO
                // getString runs on each call, before logLazy is invoked, and uses the app-wide
                // context.
                val localeLanguage = AppContext.context.getString(R.string.melody_ui_network_error)
                // The DTO and the localized string are handed to DispatchSupplier(2, ...), which
                // supplies the log message under the CarouselDressEditViewModel tag.
                LogUtils.logLazy(
                    "CarouselDressEditViewModel",
                    DispatchSupplier(2, personalDressDTO, localeLanguage)
                )
                // Returns the DTO's personalDressData property.
                return personalDressDTO.personalDressData
            }

            // Creates a LiveData holder for a String key.
            19 -> {
                // The cast checks that the argument is a String and throws otherwise.
                obj as String
                // Each call returns a new instance, so two calls never share a holder.
                return LatestValueLiveData<Any?>()
            }

            // Loads assistant resources from a file or directory.
            20 -> {
                // The nullable cast passes null straight to loadAssistantResources, which decides
                // how to handle it.
                return MelodyAssistantApiProvider.loadAssistantResources(obj as File?)
            }

            // Registers a device-card feature, an earphone controller singleton and the
            // account-bound device repository.
            22 -> {
                // All three definitions go into this same module.
                val it = obj as Module
                // "device_card" is a Factory, so each lookup creates a new FeatureModule.
                it.indexPrimaryType(
                    FactoryInstanceFactory(
                        BeanDefinition(
                            named("_root_"),
                            FeatureModule::class,
                            named("device_card"),
                            CoreModuleDefinitions(24),
                            Kind.Factory
                        )
                    )
                )
                // An unqualified singleton, so one AbstractEarphoneController instance is shared
                // by every unqualified lookup.
                it.indexPrimaryType(
                    SingleInstanceFactory(
                        BeanDefinition(
                            named("_root_"),
                            AbstractEarphoneController::class,
                            null,
                            FeatureModuleDefinitions(22),
                            Kind.Singleton
                        )
                    )
                )
                // The account-bound headsets, which the device card repository asks for.
                it.indexPrimaryType(
                    SingleInstanceFactory(
                        BeanDefinition(
                            named("_root_"),
                            AccountBondDeviceRepository::class,
                            null,
                            { AccountBondDeviceRepository() },
                            Kind.Singleton
                        )
                    )
                )
                // Returns Unit once all three definitions are indexed.
                return Unit
            }

            // Registers the diagnosis repository and a named function object.
            23 -> {
                // Both definitions are added to this module.
                val it = obj as Module
                // DiagnosisRepository is a singleton found by type alone.
                it.indexPrimaryType(
                    SingleInstanceFactory(
                        BeanDefinition(
                            named("_root_"),
                            DiagnosisRepository::class,
                            null,
                            CoreModuleDefinitions(25),
                            Kind.Singleton
                        )
                    )
                )
                // Generic parameters are erased at runtime, so this entry is keyed on the raw
                // Function1 type plus the "diagnosis" name; a lookup has to use that qualifier to
                // reach it.
                it.indexPrimaryType(
                    SingleInstanceFactory(
                        BeanDefinition(
                            named("_root_"),
                            Function1::class,
                            named("diagnosis"),
                            FeatureModuleDefinitions(23),
                            Kind.Singleton
                        )
                    )
                )
                // Unit ends the registration branch.
                return Unit
            }

            // A one-entry route table for the manual diagnosis screen.
            24 -> {
                // Any path other than "/diagnosis/manual/base" returns null.
                return if ((obj as String) == "/diagnosis/manual/base") BaseManualActivity::class.java else null
            }

            else -> {
                (obj as Module).indexPrimaryType(
                    SingleInstanceFactory(
                        BeanDefinition(
                            named("_root_"),
                            BluetoothService2::class,
                            null,
                            ServiceDefinition(0)::invoke,
                            Kind.Singleton
                        )
                    )
                )
                // Every code without its own branch lands here and registers an unqualified
                // BluetoothService2 singleton, built through ServiceDefinition(0)::invoke, then
                // returns Unit.
                return Unit
            }
        }
    }
}
