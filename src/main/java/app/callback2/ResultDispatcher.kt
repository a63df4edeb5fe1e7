/*
 * Routes the (value, error) pair delivered when an asynchronous stage completes to one of many
 * handlers, chosen by the integer kind given at construction, and applies the outcome to the
 * stored target object. A caller pairs a kind with a matching target and passes the dispatcher as
 * a completion callback; invoke then casts both arguments and the target to the types that kind
 * expects. Most branches change the target directly: fields on fragments and activities, fragment
 * transactions, switches and dialogs, a repository flag, or a waiting CompletableFuture. Several
 * branches check that an activity is still alive before touching fragments, and some hand work to
 * the main thread, a delayed handler post or the common ForkJoin pool. The final branch rebuilds a
 * tutorial feature list from configuration, device and whitelist data.
 */
package app.callback2

import com.oplus.melody.diagnosis.manual.volumecheck.VolumeCheckSupplier
import com.oplus.melody.common.data.WhitelistContentDO
import app.devicecard3.CustomEqLogMessage
import app.devicecard4.ScreenStateRepository
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import app.ai.helpers.ZipConfigUtils
import app.async.MelodyThreads
import app.detail.DetailMainRecyclerViewManager
import app.detail2.AISummaryFragment
import app.dispatch4.NegativeDialogClickListener
import app.dispatch4.PositiveDialogClickListener
import app.permission.ui.DialogBuilder as MelodyDialogBuilder
import app.debug.messages.ActionRunnable
import app.debug.messages.MessageSupplier
import app.mapper.WhitelistManager
import app.devicecard5.TaskRunnable
import app.diagnosis.DiagnosisRequest
import app.hearing3.GoldHearingDetectFragment
import app.earphone.props.AnimResConfig
import app.earphone.props.HeadMotionTryFragment
import app.equalizer2.EqualizerNameHelper
import app.events2.AccessibilitySummaryHelper
import app.events.ButtonClickAction
import app.events2.MeetingMicController
import app.featureinfo.MelodyFeatureInfo
import app.featureinfo.TutorialGuideFunctionsFragment
import app.featureinfo.TutorialTaskSupplier
import app.hearing2.ZendeDexHelper
import app.hearing.ZendeDexTitleHelper
import app.melody.dispatch.MelodyActionHandler
import androidx.appcompat.content.res.AppCompatResources
import app.settings.resource.MicToneResources
import voiceassist.VoiceAssistReportRunnable
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.MelodyApplication
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.ManualCheckActivity
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.R
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.ui.component.detail.aisummary.AISummaryViewModel
import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem
import com.oplus.melody.ui.component.detail.headmotion.HeadMotionTryActivity
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideButtonPreference
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideFunctionsActivity
import com.oplus.melody.ui.widget.MelodyCropActivity
import com.oplus.summary.IGlobalSummaryListener
import com.oplus.summary.IGlobalSummaryServiceBinder
import dranebex.DraneBexNotifier
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool

/**
 * Shared two-argument completion callback; [kind] selects the handler and [target] is the object it acts on.
 */
class ResultDispatcher(
    val kind: Int,
    val target: Any?
) : (Any?, Any?) -> Any {
    /**
     * In most kinds `first` is the stage's result and `second` its Throwable; kind 15 instead
     * receives two candidate contents. The return is Unit, except in the forwarding kinds, which
     * return whatever the called function returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any {
        // Each branch casts `target` to one fixed type, so a kind paired with a different target
        // throws ClassCastException. Any kind not listed falls to the last branch.
        return when (kind) {
            // Binds only when the connection gave a binder and no error. The helper's binder field
            // is assigned even if asInterface returns null, but listener registration and the
            // main-thread follow-up need a non-null interface.
            1 -> kotlin.run {
                val service = first as IBinder?
                if (second as Throwable? == null && service != null) {
                    // Stub.asInterface wraps the raw IBinder in the AIDL summary service
                    // interface; in the same process it may return the local object itself.
                    val summaryService = IGlobalSummaryServiceBinder.Stub.asInterface(service)
                    val helper = this.target as AccessibilitySummaryHelper
                    helper.summaryBinder = summaryService
                    if (summaryService != null) {
                        LogUtil2.debugLazy("AISummaryHelper", MessageSupplier(2, summaryService))
                        // The listener comes from the helper's `value` holder and is cast to the
                        // service's listener interface. Registration happens before the
                        // main-thread task is posted.
                        summaryService.registerGlobalSummaryListener(helper.summaryListener.value as IGlobalSummaryListener)
                        MelodyThreads.runOnMainThread(ActionRunnable(4, helper))
                    }
                }
                Unit
            }

            2 -> kotlin.run {
                // A null result or an error in `second` leaves the controller unchanged.
                val dir = first as File?
                val controller = this.target as MeetingMicController
                // Only a directory is parsed; otherwise `toneConfig` keeps its previous value.
                if (dir != null && dir.isDirectory) {
                    controller.toneConfig = ZipConfigUtils.parseConfig(dir, MicToneResources::class.java)
                }
                Unit
            }

            3 -> kotlin.run {
                val uri = first as File?
                val activity = this.target as MelodyCropActivity
                // isSaving is cleared before the null check, so it is reset even when no file came
                // back. A null file finishes the activity without calling setResult here.
                activity.isSaving = false
                if (uri != null) {
                    // -1 is Activity.RESULT_OK; the saved file goes back to the caller as a file
                    // Uri in the intent data.
                    activity.setResult(-1, Intent().setData(Uri.fromFile(uri)))
                }
                activity.finish()
                Unit
            }

            4 -> kotlin.run {
                // The error, if any, is only logged. Notifier setup below runs whether or not the
                // earlier stage failed.
                LogUtil2.log(4, "MelodyApplication", "whenCompleteAsync", second as Throwable?)
                // Resolves the notifier from Koin's global container by the named qualifier
                // "tip_clean". GlobalContext.get() throws IllegalStateException if Koin has not
                // been started, so Koin must be running before this callback fires.
                GlobalContext.get().get<DraneBexNotifier>(named("tip_clean"))
                    .init(this.target as MelodyApplication)
                Unit
            }

            5 -> kotlin.run {
                // On error only a log line is written; the switch, the view model and the dialog
                // are left as they were.
                val err = second as Throwable?
                if (err != null) {
                    LogUtil2.error("AISummaryFragment", "get accessibilityAssistantNoticeAccepted status error", err)
                } else {
                    // Without an error the result must be a non-null Boolean. true turns the
                    // summary feature on for the fragment's address; false reverts the switch and
                    // asks again through the notice dialog.
                    val result = first as Boolean
                    val fragment = this.target as AISummaryFragment
                    if (result) {
                        AISummaryViewModel.switchAISummary(fragment.mAISummaryVM, fragment.mAddress, 1)
                    } else {
                        fragment.mAISummarySwitchPreference.isChecked = false
                        val context = fragment.requireContext()
                        LogUtil2.info("AISummaryFragment", "dealSwitchAISummaryDialog, address: " + fragment.mAddress)
                        // The dialog is built once and cached in mNoticeDialog, so repeated false
                        // results reuse one dialog. It is not cancelable, so only its two buttons
                        // close it.
                        if (fragment.mNoticeDialog == null) {
                            val builder = MelodyDialogBuilder(context)
                            builder.setPositiveButton(2131822418, PositiveDialogClickListener(2, fragment))
                            builder.setNegativeButton(2131821787, NegativeDialogClickListener(4, fragment))
                            fragment.mNoticeDialog = builder.setCancelable(false).create()
                        }
                        // Title and message are set again before each show, including when the
                        // cached dialog is reused.
                        fragment.mNoticeDialog?.setTitle(2131822416)
                        fragment.mNoticeDialog?.setMessage(context.resources.getString(2131822417))
                        fragment.mNoticeDialog?.show()
                    }
                }
                Unit
            }


            6 -> kotlin.run {
                // Success needs a status whose setCommandStatus is exactly 0. A null status, any
                // nonzero code or a failed stage skips onSuccess. Example: status 2 → logged only.
                val status = first as EarphoneAddressStatus?
                LogUtil2.log(
                    5,
                    "ZendeDexHelper",
                    "dealSwitchNoticeDialog.whenComplete, status: " + status?.setCommandStatus,
                    second as Throwable?
                )
                // The target is cast to a nullable callback and called through a safe call, so a
                // null target does nothing.
                if (status != null && status.setCommandStatus == 0) {
                    (this.target as ZendeDexHelper.ZendeDexCallback?)?.onSuccess()
                }
                Unit
            }

            7 -> kotlin.run {
                // Turns the same status test into a Boolean for a waiting future: code 0 gives
                // true; null or nonzero gives false. The Throwable is not inspected, and complete
                // has no effect on a future that is already done.
                val status = first as EarphoneAddressStatus?
                val supplier = this.target as CompletableFuture<Boolean>
                supplier.complete(status != null && status.setCommandStatus == 0)
                Unit
            }

            8 -> kotlin.run {
                // `first` is cast to a non-null Boolean, so this kind needs a value and ignores
                // `second`. false turns the "voice_wakeup" switch off; true opens the settings
                // screen named by the intent action and queues a report.
                val result = first as Boolean
                val fragment = this.target as VoiceAssistFragment2
                if (!result) {
                    fragment.setSwitchState("voice_wakeup", false)
                } else {
                    val intent = Intent("heytap.speechassist.action.BroadcastSettingActivity")
                    intent.putExtra("enter_id", "melody")
                    val activity = fragment.activity
                    // The screen launch is skipped when the fragment has no activity, but the
                    // report below is still queued.
                    if (activity != null) {
                        IntentUtil.startActivitySafely(activity, intent)
                    }
                    // The report runs on the shared ForkJoin common pool, not on the calling
                    // thread.
                    ForkJoinPool.commonPool().execute(VoiceAssistReportRunnable(fragment, 0))
                }
                Unit
            }

            9 -> kotlin.run {
                // Kinds 9, 10, 11 and 18 pass the typed result and the error unchanged to a static
                // function of the target's class. Null and error handling is left to that
                // function, and its return value becomes this call's result.
                val earphone = first as EarphoneDTO?

                DiagnosticItem.lambda_onResume_0(
                    this.target as DiagnosticItem,
                    earphone,
                    second as Throwable?
                )
            }

            10 -> kotlin.run {
                // The diagnosis request may be null here; the activity receives it together with
                // the Throwable.
                val result = first as DiagnosisRequest?

                ManualCheckActivity.onDiagnosisResult(
                    this.target as ManualCheckActivity,
                    result,
                    second as Throwable?
                )
            }

            11 -> kotlin.run {
                // Same forwarding as kind 10, but to the box-cover fragment's enable-state
                // handler.
                val result = first as DiagnosisRequest?

                DiagnosisBoxCoverFragment.initViewEnableResult(
                    this.target as DiagnosisBoxCoverFragment,
                    result,
                    second as Throwable?
                )
            }

            13 -> kotlin.run {
                // On error the download state becomes 3. Otherwise the integer result is passed
                // through as-is, so it must be non-null when no error is given. Example: no error,
                // first = 2 → update(2).
                val earPos = first as Int?
                val err = second as Throwable?
                val model = this.target as PersonalDressDetailViewModel
                if (err != null) {
                    LogUtil2.error("PersonalDressDetailViewModel", "downloadAllSource", err)
                    model.downloadState.update(3)
                } else {
                    model.downloadState.update(earPos!!)
                }
                Unit
            }

            15 -> kotlin.run {
                // Both arguments are candidate contents. `other` wins only when it is present and
                // either `current` is null or its versionCode is strictly higher. Example: current
                // 4, other 7 → other applied; current 7, other 7 → current kept.
                var current = first as WhitelistContentDO?
                val other = second as WhitelistContentDO?
                if (other != null && (current == null || current.versionCode < other.versionCode)) {
                    LogUtil2.debugLazy("WhitelistRepository", VolumeCheckSupplier(25, other))
                    current = other
                } else {
                    LogUtil2.debugLazy("WhitelistRepository", CustomEqLogMessage(2, current))
                }
                // The refreshing flag is cleared and content applied only when some content
                // exists. If both candidates are null, neither happens and isRefreshing keeps its
                // value.
                if (current != null) {
                    val repository = this.target as ScreenStateRepository
                    repository.isRefreshing.set(false)
                    repository.applyContent(current)
                }
                Unit
            }

            16 -> kotlin.run {
                // Ignores both arguments and posts the task on the main-thread handler with a 200
                // ms delay.
                val handler = MelodyThreads.MainThread.mainHandler
                val fragment = this.target as GoldHearingDetectFragment
                handler.postDelayed(TaskRunnable(3, fragment), 200L)
                Unit
            }

            17 -> kotlin.run {
                // A null titleView skips the update; a null string clears the text, as
                // TextView.setText treats null as empty.
                val titleText = first as String?
                (this.target as OneSpaceHeaderPreference).titleView?.text = titleText
                Unit
            }

            18 -> kotlin.run {
                val earphone = first as EarphoneDTO?

                GameSetItem.`buildItem$lambda_3`(
                    this.target as GameSetItem,
                    earphone,
                    second as Throwable?
                )
            }

            19 -> kotlin.run {
                // The config and error are only logged, so the try-out fragment is shown even if
                // fetching failed.
                val config = first as AnimResConfig?
                val err = second as Throwable?
                LogUtil2.debug("HeadMotionTryActivity", "fetchResource, config: $config, error: $err")
                val activity = this.target as HeadMotionTryActivity
                // All fragment work is skipped once the activity is finishing or destroyed.
                if (!activity.isDestroyed && !activity.isFinishing) {
                    activity.setViewState(1)
                    // A fragment already registered under the tag is reused; otherwise the
                    // fragment factory creates one by class name.
                    var fragment = activity.supportFragmentManager.findFragmentByTag("HeadMotionTryFragment")
                    if (fragment == null) {
                        fragment = activity.supportFragmentManager.fragmentFactory
                            .instantiate(activity.classLoader, HeadMotionTryFragment::class.java.name)
                    }
                    // The activity's intent extras become the fragment's arguments on both paths,
                    // new or reused.
                    fragment.arguments = activity.intent.extras
                    // commitAllowingStateLoss lets the replace go through even after the activity
                    // has saved its state; the change may then be lost on restore.
                    DataMapper.beginReplace(
                        activity.supportFragmentManager,
                        2131297185,
                        fragment,
                        "HeadMotionTryFragment"
                    ).commitAllowingStateLoss()
                }
                Unit
            }

            20 -> kotlin.run {
                // Uses the same lookup-or-create by tag as kind 19, but adds instead of replacing.
                val activity = this.target as TutorialGuideFunctionsActivity
                if (!activity.isDestroyed && !activity.isFinishing) {
                    var fragment = activity.supportFragmentManager
                        .findFragmentByTag("TutorialGuideFunctionsPreferenceFragment")
                    if (fragment == null) {
                        fragment = activity.supportFragmentManager.fragmentFactory
                            .instantiate(activity.classLoader, TutorialGuideFunctionsFragment::class.java.name)
                    }
                    // Adding a fragment that is already added throws IllegalStateException, so the
                    // add runs only for a fragment not yet attached.
                    if (!fragment.isAdded) {
                        activity.supportFragmentManager.beginTransaction()
                            .add(2131297185, fragment, "TutorialGuideFunctionsPreferenceFragment")
                            .commitAllowingStateLoss()
                    }
                }
                Unit
            }

            else -> kotlin.run {
                // This branch stores the feature info on the fragment, then rebuilds the tutorial
                // list from mFunctionList.
                val featureInfo = first as MelodyFeatureInfo?
                val fragment = this.target as TutorialGuideFunctionsFragment
                // A null feature info keeps whatever `tutorialAdapter` already held, and items are
                // still built from it.
                if (featureInfo != null) {
                    fragment.tutorialAdapter = featureInfo
                } else {
                    LogUtil2.warn("TutorialGuideFunctionsPreferenceFragment", "onCreate zipConfig is null")
                }
                LogUtil2.debugLazy("TutorialGuideFunctionsPreferenceFragment", TutorialTaskSupplier(fragment, 1))
                // Nothing below runs for a null or empty function list, so in that case no view
                // state is set and no items change.
                val functions = fragment.mFunctionList
                if (functions != null && functions.isNotEmpty()) {
                    // The whitelist config and the earphone are read once by the fragment's
                    // address and shared by every loop pass. Either may be null, and the branches
                    // that use them check for this.
                    val whitelistConfig = WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfig(fragment.mAddress)
                    val earphone = EarphoneRepository2.getInstance().getEarphoneDto(fragment.mAddress)
                    // The category is cleared first, so running this again rebuilds the list
                    // instead of appending duplicates.
                    fragment.containerCategory?.removeAll()
                    for (functionType in functions) {
                        val context = fragment.requireContext()
                        val created = COUIJumpPreference(context)
                        // Each function type gets a fresh preference whose key is the
                        // function-type string.
                        created.key = functionType
                        created.setCouiSummaryLine(1)
                        // true: show the item, false: drop it, null: keep it only if it already has a title
                        val handled: Boolean? = when (functionType) {
                            "AI_SUMMARY" -> {
                                // Most branches follow one pattern: the item is shown only when
                                // the tutorial config has a summary for it, with title and icon
                                // from fixed resources. Example: aiSummaryFunctionSummary is null
                                // → false → item dropped.
                                val summary = fragment.tutorialAdapter?.aiSummaryFunctionSummary
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131821746)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232299)
                                    true
                                } else {
                                    false
                                }
                            }

                            "SPATIAL_AUDIO" -> {
                                val viewModel = fragment
                                // The summary is read only when both product id and device name
                                // are known. The !! below rely on that same check.
                                val summary = if (viewModel.mProductId != null && viewModel.mDeviceName != null) {
                                    fragment.tutorialAdapter?.zendeDexFunctionSummary
                                } else {
                                    null
                                }
                                if (summary != null) {
                                    created.summary = summary
                                    val productId = fragment.mProductId!!
                                    val productName = fragment.mDeviceName!!
                                    created.title = ZendeDexTitleHelper.getTitle(productId, productName)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232310)
                                    true
                                } else {
                                    false
                                }
                            }

                            "SPY_TAP" -> {
                                // Shown only with spy-tap support in the whitelist. The config
                                // summary falls back to a string resource, so this branch never
                                // gives false. Without support it gives null; no title has been
                                // set by then, so the item is logged as unknown and dropped.
                                if (whitelistConfig != null && BooleanUtils.hasSpyTap(whitelistConfig.function)) {
                                    created.title = fragment.activity?.getString(R.string.melody_spy_tap_title)
                                    created.summary = fragment.tutorialAdapter?.spyTapSummary
                                        ?: fragment.activity?.getString(R.string.melody_spy_tap_summary)
                                    created.icon = AppCompatResources.getDrawable(
                                        AppContext.context,
                                        R.drawable.melody_spy_tutorial_guide_spy_tap_icon
                                    )
                                    true
                                } else {
                                    null
                                }
                            }

                            "SMART_BLUETOOTH" -> {
                                val summary = fragment.tutorialAdapter?.smartBluetoothFunctionSummary
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131822515)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232309)
                                    true
                                } else {
                                    false
                                }
                            }

                            "NOISE_REALTIME" -> {
                                val summary = fragment.tutorialAdapter?.realtimeNoiseFunctionSummary
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131821102)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232305)
                                    true
                                } else {
                                    false
                                }
                            }

                            "VOICE_COMMAND" -> {
                                val summary = fragment.tutorialAdapter?.voiceCommandSummary
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131821606)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232313)
                                    true
                                } else {
                                    false
                                }
                            }

                            "EQUALIZER" -> {
                                // A device name is required. The product id may still be null when
                                // passed to the title helper.
                                if (fragment.mDeviceName == null) {
                                    false
                                } else {
                                    val summary = fragment.tutorialAdapter?.equalizerFunctionSummary
                                    if (summary != null) {
                                        created.summary = summary
                                        val activity = fragment.activity
                                        val viewModel = fragment
                                        created.title = EqualizerNameHelper.getTitle(
                                            activity,
                                            viewModel.mProductId,
                                            viewModel.mDeviceName
                                        )
                                        created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232302)
                                        true
                                    } else {
                                        false
                                    }
                                }
                            }

                            "MULTI_CONNECT" -> {
                                val summary = fragment.tutorialAdapter?.obveToFunctionSummary
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131822375)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232303)
                                    true
                                } else {
                                    false
                                }
                            }

                            "ADAPTIVE_HEARING" -> {
                                val summary = fragment.tutorialAdapter?.adaptiveHearingSummary
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131821324)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232295)
                                    true
                                } else {
                                    false
                                }
                            }

                            "AI_CLEAR_CALL" -> {
                                val summary = fragment.tutorialAdapter?.aiClearCallFunctionSummaryV2
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131821738)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232298)
                                    true
                                } else {
                                    false
                                }
                            }

                            "VOICE_ASSIST" -> {
                                // Example: voice wake supported and function.voiceWake == 3 → only
                                // voiceAssistFunctionSummaryV2 is used, with no fallback, so a
                                // null V2 summary drops the item. Otherwise the regular summary is
                                // used, falling back to the compat one.
                                val summary = if (DetailMainRecyclerViewManager.isVoiceWakeSupport(
                                        whitelistConfig?.function,
                                        earphone?.earCapability
                                    ) && whitelistConfig?.function?.voiceWake == 3
                                ) {
                                    fragment.tutorialAdapter?.voiceAssistFunctionSummaryV2
                                } else {
                                    fragment.tutorialAdapter?.voiceAssistFunctionSummary
                                        ?: fragment.tutorialAdapter?.voiceAssistFunctionSummaryCompat
                                }
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131822227)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232311)
                                    true
                                } else {
                                    false
                                }
                            }

                            "GAME_LOW_LATENCY" -> {
                                val summary = fragment.tutorialAdapter?.gameLowLatencySummary
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131822129)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232297)
                                    true
                                } else {
                                    false
                                }
                            }

                            "DROP_DETECTION" -> {
                                val summary = fragment.tutorialAdapter?.dropDetectionSummary
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131821138)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232296)
                                    true
                                } else {
                                    false
                                }
                            }

                            "AI_TRANSLATION" -> {
                                val summary = fragment.tutorialAdapter?.aiTranslationFunctionSummary
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131821760)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232300)
                                    true
                                } else {
                                    false
                                }
                            }

                            "SPEECH_PERCEPTION" -> {
                                val summary = fragment.tutorialAdapter?.alveRixSummary
                                if (summary != null) {
                                    created.summary = summary
                                    created.title = fragment.activity?.getString(2131822209)
                                    created.icon = AppCompatResources.getDrawable(AppContext.context, 2131232312)
                                    true
                                } else {
                                    false
                                }
                            }

                            else -> null
                        }
                        // false drops the item without logging; only the null path logs the
                        // function type.
                        val preference: COUIJumpPreference? = when (handled) {
                            true -> created
                            false -> null
                            null -> if (created.title != null) {
                                created
                            } else {
                                LogUtil2.warn(
                                    "TutorialGuideFunctionsPreferenceFragment",
                                    "makePreference unknown functionType:$functionType"
                                )
                                null
                            }
                        }
                        // Each shown item gets a click handler built from the fragment and the
                        // earphone read before the loop; it is attached after the preference is
                        // added.
                        if (preference != null) {
                            fragment.containerCategory?.addPreference(preference)
                            preference.onPreferenceClickListener = MelodyActionHandler(17, fragment, earphone)
                        }
                    }
                    val group = fragment.containerCategory
                    // An empty category makes the activity show view state 3 and removes this
                    // fragment at once with commitNow. A null category counts as non-empty and
                    // takes the other path.
                    if (group != null && group.preferenceCount == 0) {
                        (fragment.activity as? TutorialGuideFunctionsActivity)?.setViewState(3)
                        fragment.activity?.supportFragmentManager
                            ?.beginTransaction()
                            ?.remove(fragment)
                            ?.commitNowAllowingStateLoss()
                    } else {
                        (fragment.activity as? TutorialGuideFunctionsActivity)?.setViewState(1)
                        // With at least one item, view state 1 is set and a button preference is
                        // built around the click action. It is added to buttonCategory unless the
                        // fragment was opened from "DetailMainFragment".
                        val context = fragment.requireContext()
                        val clickAction = ButtonClickAction(17, fragment)
                        val buttonPreference = TutorialGuideButtonPreference(context, null)
                        buttonPreference.stateProvider = clickAction
                        if ("DetailMainFragment" != fragment.routeFrom) {
                            fragment.buttonCategory?.addPreference(buttonPreference)
                        }
                    }
                }
                Unit
            }
        }
    }
}
