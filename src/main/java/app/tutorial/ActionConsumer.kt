/*
 * Routes a (result, error) completion, such as the pair that CompletableFuture.whenCompleteAsync
 * hands to a BiConsumer, to one handler chosen by the integer type code. Most codes only cast
 * target and pass both values on unchanged. Code 8 is the large case: it turns an address and
 * config pair into the device detail screen. It either attaches a per-address DetailMainFragment
 * and then runs a storage and privacy check, or it sends the user to another app or a store
 * dialog. The low-storage dialog lives in the shared static LowStorageHelper.lowStorageDialog, so
 * it carries over from one completion to the next.
 */
package app.tutorial

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import app.action.DialogClickListener
import app.ai.helpers.LowStorageHelper
import app.ai.helpers.MelodyPreferences2
import app.async.ErrorFactory
import app.bluetooth5.BluetoothService2
import app.callbacks2.ResultCallback
import app.detail.DetailMainFragment
import app.detail.DialogClickHandler
import app.detail.DialogDismissHandler
import app.detail.MagicWinStateLogSupplier
import app.detail.MarketOpenClickListener
import app.performance.PerformanceLevel
import app.di.modules.FeatureModuleDefinitions
import app.dispatch4.DismissDispatcher
import app.dispatch4.NegativeDialogClickListener
import lookup.KeyedLookupFunction
import app.mapper2.HiQualityResultHandler
import app.melody.dispatch.CallbackDispatcher2
import app.model.DefinitionLambda
import app.model.MelodyModelManager
import app.permission.ui.DialogBuilder
import app.storage.ClearStorageClickListener
import app.tasks.ActionDispatcher
import voiceassist.VoiceAssistCallback
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PackageUtils
import com.oplus.melody.diagnosis.manual.ManualCheckActivity
import com.oplus.melody.diagnosis.manual.audiocheck.AudioErrorHandler
import com.oplus.melody.diagnosis.manual.audiocheck.BundleResultFunction
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment
import com.oplus.melody.diagnosis.manual.batterycheck.BatteryFragmentResultCallback
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment
import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.control.BaseEarControlFragment
import com.oplus.melody.ui.component.detail.DetailMainActivity
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseFlagSupplier
import com.oplus.melody.ui.component.detail.swiftpair.SwiftPairItem
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem
import java.util.Optional
import java.util.function.BiConsumer

// Forwards a completion (result, error) to the callback selected by [type].
class ActionConsumer(val type: Int, val target: Any) : BiConsumer<Any?, Any?> {
  /**
   * The type code picks both the cast applied to target and the handler. A target whose class does
   * not match its code fails with ClassCastException only when the completion arrives, not when
   * the consumer is built. Any code not listed (3, or outside 0 to 28) falls through to the
   * cover-fragment destroy handler.
   */
  override fun accept(result: Any?, error: Any?) {
    // The when is used only as a statement, so a branch ending in return acts the same as one that
    // falls through. Codes that share a target type, such as 1, 2, 4, 6 and 18, differ only in
    // which instance was passed in.
    when (type) {
      // Codes 0 and 10 both call ContinuationLambda.invoke with the same arguments.
      0 -> (target as ContinuationLambda).invoke(result, error)
      1 -> (target as CallbackDispatcher2).invoke(result, error)
      2 -> (target as CallbackDispatcher2).invoke(result, error)
      4 -> (target as CallbackDispatcher2).invoke(result, error)
      5 -> (target as ResultCallback).invoke(result, error)
      6 -> (target as CallbackDispatcher2).invoke(result, error)
      7 -> { val e = error as Throwable?
        val f = target as BaseEarControlFragment
        // The result is ignored here. The menu item is shown only when the completion carried no
        // error.
        f.menuItem.setVisible(e == null); return }
      8 -> { val v = result as Pair<*, *>?
        val e = error as Throwable?
        val f = target as DetailMainActivity
        // A failed lookup or a null pair ends the activity and does nothing else. No fragment is
        // added and no dialog is shown.
        if (e != null || v == null) { LogUtil2.error("DetailMainActivity", "openFragment adr is empty!", e); f.finish(); return }
        val addr = v.first as String?
        val config = v.second as WhitelistConfigDTO?
        if (config == null || config.coreFrom == 0) {
          // A null config or a coreFrom of 0 takes the in-app path, and any other coreFrom value
          // hands off in the else branch. The address is stored on the activity before the
          // fragment is looked up or built.
          f.deviceAddress = addr; val b_bt_le = BluetoothService2.ServiceLocator.getInstance()
          // Optional.ofNullable skips the dispatch when the service locator returns null.
          Optional.ofNullable(b_bt_le).ifPresent(ActionDispatcher(2, addr))
          if (LogUtil2.isLoggable()) { val mb = BluetoothService2.ServiceLocator.getInstance()
            // The LE-only flag is logged as false when the service is missing, because
            // orElse(false) covers the empty Optional.
            LogUtil2.debug("DetailMainActivity", "m_bt_le.realOpenFragment, addr = $addr, isLeOnlyDevice = ${Optional.ofNullable(mb).map(KeyedLookupFunction(addr, 1)).orElse(false)}") }
          // The tag includes the address, so each device has its own fragment. Opening the same
          // address again finds the existing instance instead of making a second one.
          val fm = f.supportFragmentManager; val tag_fragment = "DetailMainFragment$addr"; var fragment = fm.findFragmentByTag(tag_fragment)
          // The route_from extra is copied into launchSource even when it is absent, in which case
          // the value set is whatever getStringExtra returns.
          val sl = f.viewModel; val route = IntentExtras.getStringExtra(f.intent, "route_from"); sl.launchSource.setValue(route)
          if (fragment == null) { fragment = f.supportFragmentManager.fragmentFactory.instantiate(f.classLoader, DetailMainFragment::class.java.name) }
          else { val landscape = ActivityUtils.isLandscape(f); val lastLandscape = (fragment as DetailMainFragment).lastLandscape
            val foldable = FoldScreenUtil.isFoldDevice(); LogUtil2.debugLazy("DetailMainActivity", MagicWinStateLogSupplier(0, landscape, lastLandscape, foldable))
            // On a foldable device whose orientation differs from the one the existing fragment
            // recorded, the activity is recreated instead of reusing the fragment. For example,
            // lastLandscape false with landscape now true leads to recreate(). The method returns
            // before arguments are set or storage is checked.
            if (foldable && landscape != lastLandscape) { f.recreate(); LogUtil2.warn("DetailMainActivity", "openFragment, recreate"); return } }
          if (fragment == null) { throw ErrorFactory.create(0, "unable to create DetailMainFragment") }
          // All launch extras become the fragment arguments when present, and device_mac_info is
          // always set to the current address.
          val args = f.intent.extras ?: Bundle(); args.putString("device_mac_info", addr)
          if (!addr.isNullOrEmpty()) { f.viewModel.setMacAddress(addr) }
          // A device_name already in the extras wins in the arguments. The view model still takes
          // config.name whenever it is non-empty.
          if (config != null) { if (!args.containsKey("device_name")) { args.putString("device_name", config.name) }; if (!TextUtils.isEmpty(config.name)) { f.viewModel.deviceName = config.name }; if (!TextUtils.isEmpty(config.id)) { f.viewModel.deviceSku = config.id } }
          // The add runs only for a fragment that is not yet added, so a found fragment only gets
          // new arguments. commitAllowingStateLoss lets the commit go through even after the
          // activity saved its state.
          fragment.arguments = args; val trans = f.supportFragmentManager.beginTransaction(); if (!fragment.isAdded) { trans.add(2131297185, fragment, tag_fragment) }; trans.commitAllowingStateLoss()
          // The storage check runs only for two specific package names. Any other package only
          // logs and returns.
          if ("com.oplus.melody" != f.packageName && "com.coloros.oppopods" != f.packageName) {
            LogUtil2.info("LowStorageHelper", "checkAndShowLowStorageDialog, !isMelodyApp and !isOpoPodsApp, return.")
          } else if (!MelodyPreferences2.isStatementAccepted()) {
            LogUtil2.warn("LowStorageHelper", "checkAndShowLowStorageDialog, !isPrivacyStatementAccepted, return.")
          } else if (!LowStorageHelper.isLowStorage(f, false)) {
            val dbInitialized = EarphoneRepository2.getInstance().isDatabaseInitialized()
            LogUtil2.debugLazy("LowStorageHelper", PersonalNoiseFlagSupplier(4, dbInitialized))
            if (!dbInitialized) {
              LogUtil2.info("LowStorageHelper", "checkAndShowLowStorageDialog, storage not low, db uninitialized safelyExit.")
              LowStorageHelper.safelyExit(f)
            }
          } else {
            // The dialog is held in LowStorageHelper.lowStorageDialog and reused, so opening again re-shows
            // the same instance instead of stacking a second one.
            val dialog = LowStorageHelper.lowStorageDialog
            if (dialog == null) {
              // Whether a storage cleaner screen can be opened from the dialog
              val hasClearAction = try {
                val intent = Intent("oplus.intent.action.CLEAR_MAIN_ACTIVITY")
                intent.setPackage("com.coloros.phonemanager")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (intent.resolveActivity(f.packageManager) == null) {
                  // setAction replaces only the action. The package and the NEW_TASK flag set
                  // above stay on the intent for the second resolve.
                  intent.setAction("com.oppo.cleandroid.ui.ClearMainActivity")
                }
                intent.resolveActivity(f.packageManager) != null
              } catch (e1: Exception) {
                LogUtil2.error("LowStorageHelper", "hasClearAction: ", e1)
                false
              }
              val builder = DialogBuilder(f)
              builder.backgroundBlur.setEnabled(true, PerformanceLevel.MID_END)
              builder.setTitleRes(2131821467)
              // Both the positive label and the listener's behaviour depend on hasClearAction.
              builder.setPositiveAction(if (hasClearAction) 2131821468 else 2131821355, ClearStorageClickListener(f, hasClearAction))
              builder.setNegativeAction(2131820698, NegativeDialogClickListener(10, f))
              // The dialog cannot be cancelled with back, and the instance returned by show() is
              // kept for reuse.
              LowStorageHelper.lowStorageDialog = builder.setOnDismissListener(DismissDispatcher(7, f)).setCancelable(false).show()
            } else {
              dialog.show()
            }
            // This runs on both the new and the reused path, so a re-shown dialog also ignores
            // touches outside it.
            LowStorageHelper.lowStorageDialog?.setCanceledOnTouchOutside(false)
          }
        } else {
          // Fails fast while the model service is not set up, before the device is handed to
          // another app or prompt.
          MelodyModelManager.getInstance().isFeatureTwoEnabled()
          // There are three outcomes. The main app package gets a dialog with a store button.
          // Otherwise, if the companion headset package is installed, it is launched. If it is
          // not, a dialog is shown whose message depends on the package name.
          if ("com.oplus.melody" == f.packageName) {
            val builder = DialogBuilder(f)
            builder.setTitleRes(2131821084)
            builder.setMessageRes(2131821083)
            builder.setOnDismissListener(DialogDismissHandler(0, f)).setNegativeButton(2131821081, DialogClickHandler(0))
              .setPositiveButton(2131821082, MarketOpenClickListener(f, 0)).show()
              .setCanceledOnTouchOutside(false)
          } else if (PackageUtils.isAppInstalled(f, "com.heytap.headset")) {
            val launchIntent = f.packageManager.getLaunchIntentForPackage("com.heytap.headset")
            // A package with no launch intent starts nothing, but the activity is still finished
            // below.
            if (launchIntent != null) {
              launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              IntentUtil.startActivitySafely(f, launchIntent)
            }
            f.finish()
          } else {
            val builder = DialogBuilder(f)
            builder.setTitleRes(2131821080)
            builder.setMessageRes(if ("com.oneplus.twspods" == f.packageName) 2131821079 else 2131821078)
            // Dismissing this dialog runs DismissDispatcher code 2 with the activity, and the
            // negative button uses DialogClickListener code 3.
            builder.setOnDismissListener(DismissDispatcher(2, f)).setNegativeButton(2131821076, DialogClickListener(3))
              .setPositiveButton(2131821077, MarketOpenClickListener(f, 1)).show()
              .setCanceledOnTouchOutside(false)
          }
        }; return }
      9 -> (target as FeatureModuleDefinitions).invoke(result, error)
      10 -> { (target as ContinuationLambda).invoke(result, error); return }
      11 -> (target as FeatureModuleDefinitions).invoke(result, error)
      // The result is read as an EarphoneDTO, possibly null, and passed with the error to the
      // item's static update handler.
      12 -> { val dto = result as EarphoneDTO?; val err = error as Throwable?; val item = target as AutoFirmwareUpdateItem; AutoFirmwareUpdateItem.onUpdateResult(item, dto, err); return }
      13 -> SwiftPairItem.invokeSwiftPairCallback(target as FeatureModuleDefinitions, result, error)
      14 -> { val f = target as CallbackDispatcher2; CollectLogsItem.invokeCollectCallback(f, result, error); return }
      15 -> HiQualityAudioItem.handleHiQualityResult(target as HiQualityResultHandler, result, error)
      16 -> HiQualityAudioItem.handleHiQualityError(target as HiQualityResultHandler, result, error)
      17 -> (target as VoiceAssistCallback).invoke(result, error)
      18 -> { val f = target as CallbackDispatcher2; f.invoke(result, error); return }
      19 -> ManualCheckActivity.invokeStartNewDetectCallbackAlt(target as CallbackDispatcher2, result, error)
      20 -> DiagnosisAudioFragment.invokeInitViewCallback(target as AudioErrorHandler, result, error)
      21 -> DiagnosisAudioFragment.invokeInitViewFuture(target as AudioErrorHandler, result, error)
      22 -> DiagnosisAudioFragment.invokeNoiseCallback(target as BundleResultFunction, result, error)
      23 -> DiagnosisAudioFragment.invokeNegativeDialogCallback(target as DefinitionLambda, result, error)
      24 -> DiagnosisAudioFragment.invokeOnClickCallback(target as FeatureModuleDefinitions, result, error)
      25 -> DiagnosisBatteryFragment.invokeStopDetectCallback(target as FeatureModuleDefinitions, result, error)
      26 -> DiagnosisBatteryFragment.invokeClickCallback(target as BatteryFragmentResultCallback, result, error)
      // Code 27 calls the same static handler as 26, with the same cast.
      27 -> DiagnosisBatteryFragment.invokeClickCallback(target as BatteryFragmentResultCallback, result, error)
      28 -> DiagnosisBoxButtonFragment.invokeBackCallback(target as FeatureModuleDefinitions, result, error)
      else -> DiagnosisBoxCoverFragment.invokeOnDestroyHandler(target as FeatureModuleDefinitions, result, error)
    }
  }
}
