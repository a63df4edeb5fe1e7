/*
 * Packs many small Function bodies into one class. The kind given at construction selects a branch
 * in apply, and target is the object that branch works on, cast to the type the branch expects.
 * Most branches call invoke on the target with the argument and cast the result, so a kind paired
 * with a target of the wrong type throws ClassCastException inside apply. A few branches do their
 * own work: handling a Throwable, returning a fixed empty result, and syncing zen mode rows to a
 * DAO.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothDevice;

import app.async.MelodyThreads;
import app.bluetooth5.BluetoothService2;
import app.callbacks.CaseFilter;
import app.dress.DressDispatchCallback;
import dress.DressLoadAction;
import dress.PersonalDressSyncAction;
import app.events2.LatestValueLiveData;
import app.events2.MultiFunction;
import app.guide.ActionRunner;
import app.guide.GuideLoadFunction;
import app.melody.dispatch.LogMessageSupplier;
import app.melody.dispatch.SwitchFunction;
import app.melody.guide.CleanupFunction;
import app.melody.settings.ActionDispatcher;
import app.model.ModuleInitializer;
import app.nameitem.ErrorLogSupplier;
import app.devicecard.NameAndBatteryInfoItem;
import app.settings.resource.DeviceState;

import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.common.util.SwitchPredicate;
import com.oplus.melody.model.db.BaseDao;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.multidevicesconnect.MultiDevicesConnectRepository;
import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO;
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO;
import com.oplus.melody.model.repository.zenmode.ResourceConfig;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction;
import com.oplus.melody.ui.component.control.EarControlViewModel;
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel;
import com.oplus.melody.ui.widget.MelodyCompatImageView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;
import java.util.stream.Collectors;

import melody.task.ConnectStateTask;

import kotlin.Unit;

public final class DispatchFunction implements Function {
    /**
     * Branch selector, fixed for the life of the instance; values outside 0 to 28 go to the
     * default branch.
     */
    public final int kind;

    /**
     * Object the chosen branch acts on. Its required type depends on kind, and case 17 returns it
     * as is.
     */
    public final Object target;

    public DispatchFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object argument) {
        final Object target = this.target;
        switch (kind) {
            case 0 -> {
                // Used by SeizeConnectManager with a BluetoothDevice target and the service as
                // argument. The Boolean that isLeOnlyDevice returns for the device's address decides
                // whether the receiver stops early.
                return ((BluetoothService2) argument).isLeOnlyDevice(((BluetoothDevice) target).getAddress());
            }
            // Cases 1, 2, 5 to 10, 12, 13, 15, 18 to 27 and the default only forward the argument
            // to target.invoke. The cast restates the result type the caller expects and throws if
            // a non-null result has another type.
            case 1 -> {
                return (Boolean) ((ActionDispatcher) target).invoke(argument);
            }
            case 2 -> {
                return (LatestValueLiveData) ((ModuleInitializer) target).invoke(argument);
            }
            case 3 -> {
                // The image view and string go into a LogMessageSupplier of kind 5. No executor is
                // given, so supplyAsync runs it on the common ForkJoinPool, and the returned
                // future completes with that supplier's value.
                String str = (String) argument;
                return CompletableFuture.supplyAsync(new LogMessageSupplier(5, (MelodyCompatImageView) target, str));
            }
            case 4 -> {
                // On error, the stored control source state is reset to null before the throwable
                // is logged, and null is the function's result.
                Throwable th = (Throwable) argument;
                ((EarControlViewModel) target).controlSourceState.update(null);
                LogUtils.error("EarControlViewModel", "requestControlSource apply: ", th);
                return null;
            }
            case 5 -> {
                return (Integer) ((GuideLoadFunction) target).invoke(argument);
            }
            case 6 -> {
                return (ConnectStateTask) ((ModuleInitializer) target).invoke(argument);
            }
            case 7 -> {
                return (ConnectStateTask) ((GuideLoadFunction) target)
                        .invoke(argument);
            }
            case 8 -> {
                return (ResourceConfig) ((ActionDispatcher) target).invoke(argument);
            }
            case 9 -> {
                return (CompletionStage) ((ActionDispatcher) target)
                        .invoke(argument);
            }
            case 10 -> {
                return (CompletionStage) ((ActionRunner) target).invoke(argument);
            }
            case 11 -> {
                Throwable th2 = (Throwable) argument;
                NameAndBatteryInfoItem item = (NameAndBatteryInfoItem) target;
                // The log text is built lazily, and the follow-up DispatchRunnable runs on the main
                // thread rather than on the caller's thread.
                LogUtils.debugLazy("NameAndBatteryInfoItem", new ErrorLogSupplier(th2, 0));
                MelodyThreads.runOnMain(new app.runtime.DispatchRunnable(2, item));
                return null;
            }
            case 12 -> {
                return (CompletionStage) ((CleanupFunction) target)
                        .invoke(argument);
            }
            case 13 -> {
                return (DeviceState) ((ModuleInitializer) target).invoke(argument);
            }
            case 14 -> {
                // Ignores both the argument and the target and returns a new Result whose data and
                // error are null.
                MultiDevicesConnectRepository.Result result = new MultiDevicesConnectRepository.Result();
                result.data = null;
                result.error = null;
                return result;
            }
            case 15 -> {
                return (CompletionStage) ((ActionDispatcher) target).invoke(argument);
            }
            case 16 -> {
                // Zen mode sync in three writes: delete, then insert, then update. The lists are
                // built even when zenModeDao is null, because the null checks only skip the
                // writes. The same input list is returned in every case.
                List zenModes = (List) argument;
                ZenModeRepository2 zenModeRepository2 = (ZenModeRepository2) target;
                // The delete list is taken from the repository's cached infoEntities, filtered by
                // a CaseFilter of kind 4 built over the incoming list.
                List filteredList = (List) zenModeRepository2.infoEntities
                        .stream()
                        .filter(new CaseFilter(4, zenModes))
                        .collect(Collectors.toList());
                // The DAO field is read once, so all three writes go to the same instance.
                BaseDao baseDao = zenModeRepository2.zenModeDao;
                if (baseDao != null) {
                    baseDao.delete(filteredList);
                }
                // Through SwitchFunction 22, each incoming entry may expand into zero or more rows
                // for insertion.
                List flatMappedList = (List) zenModes.stream()
                        .flatMap(new SwitchFunction(22, zenModeRepository2))
                        .collect(Collectors.toList());
                if (baseDao != null) {
                    baseDao.insert(flatMappedList);
                }
                // Only entries accepted by SwitchPredicate 1 are mapped through
                // ZenModeValueFunction and sent as updates.
                List mappedList = (List) zenModes.stream()
                        .filter(new SwitchPredicate(1, zenModeRepository2))
                        .map(new ZenModeValueFunction(0))
                        .collect(Collectors.toList());
                if (baseDao != null) {
                    baseDao.update(mappedList);
                }
                return zenModes;
            }
            case 17 -> {
                // Constant function: whatever the argument, the ZenModeInfoDO held as target is
                // returned.
                return (ZenModeInfoDO) target;
            }
            case 18 -> {
                return (Unit) ((ModuleInitializer) target).invoke(argument);
            }
            case 19 -> {
                return (File) ((ActionDispatcher) target).invoke(argument);
            }
            case 20 -> {
                return (PersonalDressDTO) ((ModuleInitializer) target).invoke(argument);
            }
            case 21 -> {
                return (DressBySeriesDTO) ((ModuleInitializer) target)
                        .invoke(argument);
            }
            case 22 -> {
                return (androidx.lifecycle.MutableLiveData) ((MultiFunction) target)
                        .invoke(argument);
            }
            case 23 -> {
                return (PersonalDressDTO) ((PersonalDressSyncAction) target).invoke(argument);
            }
            case 24 -> {
                return (LatestValueLiveData) ((DressLoadAction) target).invoke(argument);
            }
            case 25 -> {
                return (CompletionStage) ((DressDispatchCallback) target).invoke(argument);
            }
            case 26 -> {
                return (DeviceState) ((ModuleInitializer) target).invoke(argument);
            }
            case 27 -> {
                return (DeviceState) ((ModuleInitializer) target).invoke(argument);
            }
            case 28 -> {
                // Failure path for waiting on two futures. The error is logged, loadState gets 3
                // through postValue, which LiveData allows from any thread, and Unit.INSTANCE is
                // returned.
                Throwable th3 = (Throwable) argument;
                PersonalDressViewModel personalDressViewModel = (PersonalDressViewModel) target;
                LogUtils.error("PersonalDressViewModel", "Error waiting for both futures", th3);
                personalDressViewModel.loadState.postValue(3);
                return Unit.INSTANCE;
            }
            // Any kind not matched above, such as 29 or a negative value, forwards to a
            // GuideLoadFunction target.
            default -> {
                return (Unit) ((GuideLoadFunction) target).invoke(argument);
            }
        }
    }
}
