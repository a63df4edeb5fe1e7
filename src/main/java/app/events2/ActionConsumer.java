/*
 * Routes a (result, error) completion pair to one of many callback targets, chosen by an int mode
 * fixed at construction. Most modes cast the target to a callback type and call its invoke method,
 * some pass it to a static helper on a UI item or fragment, and modes 4 and 11 carry their own
 * inline logic. The (result, throwable) parameter order is the shape used by whenComplete-style
 * callbacks, as the mode 11 log text also shows. The target must be of the exact type its mode
 * casts to, or accept throws ClassCastException.
 */
package app.events2;

import app.detail.DetailMainFragment;

import app.hearing2.MelodyResourceSet;
import app.hearing2.ZendeDexContentFragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment;
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonItem;
import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment;
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioActivity;
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem;
import com.oplus.melody.ui.component.detail.weardetection.SmartPlayItem;

import app.debug.messages.EarphoneLogSupplier;
import app.dispatch.UiUpdateTask;
import app.async.MelodyThreads;
import app.async.FeatureOptions;
import app.detail.status.OptionUpdateTask;
import app.devicecard.NameAndBatteryInfoItem;
import app.callbacks.DispatchFunction;
import app.dispatch4.AppUpdateRemindCallback;
import app.melody.animator.StatusBarColorCallback;
import app.melody.dispatch.CallbackDispatcher2;
import app.di.modules.CoreModuleDefinitions;
import app.diagnosis.DiagnosisRequest;
import app.callback2.ResultDispatcher;
import voiceassist.VoiceAssistCallback;
import voiceassist.ListCallback;
import app.settings.SmartPlayCallback;

import java.util.function.BiConsumer;

/**
 * One instance serves one pairing of mode and target; the raw BiConsumer type leaves every cast to
 * accept.
 */
public final class ActionConsumer implements BiConsumer {
    /**
     * Selects the branch in accept; any value outside 0 to 28, negatives included, falls to the
     * default branch.
     */
    public final int mode;
    /**
     * Receiver of the dispatched call; its required type depends on mode, for example a
     * DetailMainFragment for mode 4 and a SpatialAudioActivity for mode 11.
     */
    public final Object target;

    public ActionConsumer(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    /**
     * Runs the branch for mode once per call; result and error are passed through unchanged except
     * where a branch casts them first.
     */
    @Override
    public final void accept(Object result, Object error) {
        switch (mode) {
            case 0:
                ((DispatchFunction) target).invoke(result, error);
                break;
            case 1:
                ((AppUpdateRemindCallback) target).invoke(result, error);
                break;
            case 2:
                MultiDevicesManagerItem.invokeDispatcher((CallbackDispatcher2) target, result, error);
                break;
            case 3:
                ((DispatchFunction) target).invoke(result, error);
                break;
            case 4:
                // Rebuilds the detail screen's options menu from the fragment's current bind
                // state; the error argument is cast but not read.
                DetailMainFragment fragment = (DetailMainFragment) target;
                Throwable throwable = (Throwable) error;
                // Without a menu there is nothing to rebuild, so the branch logs and stops.
                if (fragment.menu == null) {
                    LogUtil2.error("DetailMainFragment", "updateOptionsMenu mMenu is null!");
                    break;
                }
                // The menu is cleared before the activity check, so a detached fragment is left
                // with an empty menu rather than stale items.
                fragment.menu.clear();
                Activity activity = fragment.getActivity();
                if (activity != null && fragment.isAdded()) {
                    activity.getMenuInflater().inflate(2131558405, fragment.menu);
                    Menu menu = fragment.menu;
                    // The field is read again after inflation, and a null here stops the branch
                    // before any item is touched.
                    if (menu == null) {
                        LogUtil2.error("DetailMainFragment", "updateOptionsMenu mMenu is null!");
                        break;
                    } else {
                        menu.removeItem(2131297503);
                        LogUtil2.debugLazy("DetailMainFragment", new EarphoneLogSupplier(25, fragment));
                        // When no account is bound the account item is removed; when one is bound
                        // it is kept and only retitled.
                        if (!fragment.bindingAccount) {
                            fragment.menu.removeItem(2131296417);
                            NameAndBatteryInfoItem nameAndBatteryInfoItem = fragment.statusInfoPresenter;
                            if (nameAndBatteryInfoItem != null) {
                                // The spatializer feature flag picks which task updates the status
                                // presenter; both are posted to the main thread rather than run
                                // inline.
                                if (FeatureOptions.isSpatializerSupported()) {
                                    MelodyThreads.runOnMain(new UiUpdateTask(nameAndBatteryInfoItem, false, 1));
                                } else {
                                    MelodyThreads.runOnMain(new OptionUpdateTask(nameAndBatteryInfoItem, 0));
                                }
                            }
                        } else {
                            // The item may be missing from the inflated menu, in which case
                            // neither the title nor the presenter is updated.
                            MenuItem findItem = fragment.menu.findItem(2131296417);
                            if (findItem != null) {
                                if (fragment.unbindingAccount) {
                                    findItem.setTitle(2131820930);
                                } else {
                                    findItem.setTitle(2131821390);
                                }
                                NameAndBatteryInfoItem nameAndBatteryInfoItem2 = fragment.statusInfoPresenter;
                                if (nameAndBatteryInfoItem2 != null) {
                                    // The presenter receives true only while no unbind is in
                                    // progress, for example false when unbindingAccount is set.
                                    boolean notUnbinding = !fragment.unbindingAccount;
                                    if (FeatureOptions.isSpatializerSupported()) {
                                        MelodyThreads.runOnMain(new UiUpdateTask(nameAndBatteryInfoItem2, notUnbinding, 1));
                                    } else {
                                        MelodyThreads.runOnMain(new OptionUpdateTask(nameAndBatteryInfoItem2, 0));
                                    }
                                }
                            }
                        }
                        // Runs last so it sees the menu after all removals and title changes
                        // above.
                        fragment.removeUnusedMenuItems();
                        break;
                    }
                } else {
                    LogUtil2.error("DetailMainFragment", "updateOptionsMenu activity is null! or not added!");
                    break;
                }
            case 5:
                ((DispatchFunction) target).invoke(result, error);
                break;
            case 6:
                ((DispatchFunction) target).invoke(result, error);
                break;
            case 7:
                ((StatusBarColorCallback) target).invoke(result, error);
                break;
            case 8:
                ((app.detail2.DispatchFunction) target).invoke(result, error);
                break;
            case 9:
                ((DispatchFunction) target).invoke(result, error);
                break;
            case 10:
                ((CoreModuleDefinitions) target).invoke(result, error);
                break;
            case 11:
                // Handles the resource fetch result by showing the content fragment with the
                // fetched config.
                MelodyResourceSet config = (MelodyResourceSet) result;
                Throwable fetchError = (Throwable) error;
                SpatialAudioActivity zendeDexActivity = (SpatialAudioActivity) target;
                // A null config is only logged; the branch still goes on and stores the JSON form
                // of null.
                if (config == null) {
                    LogUtil2.warn("SpatialAudioActivity", "fetchResource whenCompleteAsync config=null, error=" + fetchError);
                }
                // Looks the fragment up by tag first so an existing instance is reused and not
                // added twice.
                Fragment contentFragment = zendeDexActivity.getSupportFragmentManager().findFragmentByTag("ZendeDexContentFragment");
                if (contentFragment == null) {
                    // Creating through the manager's FragmentFactory keeps creation consistent
                    // with how the manager restores fragments.
                    androidx.fragment.app.FragmentFactory fragmentFactory = zendeDexActivity.getSupportFragmentManager().getFragmentFactory();
                    zendeDexActivity.getClassLoader();
                    contentFragment = fragmentFactory.instantiate(zendeDexActivity.getClassLoader(), ZendeDexContentFragment.class.getName());
                }
                // The activity's intent extras become the fragment's arguments, with the
                // serialized config added under "resZipConfig".
                Bundle extras = zendeDexActivity.getIntent().getExtras();
                extras.putString("resZipConfig", JsonUtils.toJsonString(config));
                contentFragment.setArguments(extras);
                FragmentManager supportFragmentManager = zendeDexActivity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                // An already-added fragment only gets its new arguments; the transaction is still
                // committed, empty in that case.
                if (!contentFragment.isAdded()) {
                    transaction.add(2131297185, contentFragment, "ZendeDexContentFragment");
                }
                // Committing with state loss allowed avoids an exception when the callback arrives
                // after the activity saved its state.
                transaction.commitAllowingStateLoss();
                break;
            case 12:
                ((DispatchFunction) target).invoke(result, error);
                break;
            case 13:
                // Casts the pair to an earphone snapshot and its error before handing both to the
                // spatial audio item.
                EarphoneDTO dto = (EarphoneDTO) result;
                Throwable dtoError = (Throwable) error;
                SpatialAudioItem.onEarphoneChanged((SpatialAudioItem) target, dto, dtoError);
                break;
            case 14:
                ((DispatchFunction) target).invoke(result, error);
                break;
            case 15:
                ((DispatchFunction) target).invoke(result, error);
                break;
            case 16:
                ((VoiceAssistCallback) target).invoke(result, error);
                break;
            case 17:
                ((ResultDispatcher) target).invoke(result, error);
                break;
            case 18:
                ((VoiceAssistCallback) target).invoke(result, error);
                break;
            case 19:
                VoiceAssistItem.invokeCallback((DispatchFunction) target, result, error);
                break;
            case 20:
                ((ListCallback) target).invoke(result, error);
                break;
            case 21:
                SmartPlayItem.invokeCallback((SmartPlayCallback) target, result, error);
                break;
            case 22:
                DiagnosisAudioFragment.invokeBackPressedCallback((CoreModuleDefinitions) target, result, error);
                break;
            case 23:
                DiagnosisBatteryFragment.invokeFinishCallback((CoreModuleDefinitions) target, result, error);
                break;
            case 24:
                DiagnosisBatteryFragment.invokeEnableCallback((DispatchFunction) target, result, error);
                break;
            case 25:
                DiagnosisBatteryFragment.invokeDestroyCallback((CoreModuleDefinitions) target, result, error);
                break;
            case 26:
                // Casts the result to the diagnosis request that failed to start, together with
                // its error, for the box button item.
                DiagnosisRequest request = (DiagnosisRequest) result;
                Throwable requestError = (Throwable) error;
                BoxButtonItem.handleStartDetectFailure((BoxButtonItem) target, request, requestError);
                break;
            case 27:
                DiagnosisBoxButtonFragment.invokeCheckCallback((CoreModuleDefinitions) target, result, error);
                break;
            case 28:
                DiagnosisBoxButtonFragment.invokeDoneCallback((CoreModuleDefinitions) target, result, error);
                break;
            // Any unmatched mode reaches this handler, so a wrong mode fails with a cast error
            // here rather than being ignored.
            default:
                DiagnosisBoxCoverFragment.invokeBackPressedHandler((CoreModuleDefinitions) target, result, error);
                break;
        }
    }
}
