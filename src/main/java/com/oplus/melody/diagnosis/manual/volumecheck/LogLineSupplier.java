/*
 * Gathers many unrelated log messages behind one Supplier, picking the message by kind and casting
 * the single stored target to the type that case expects. Most cases read a field or getter of the
 * target and join it to a fixed prefix. Some do this through shared concatenation helpers or
 * LogUtil2's masking of names and addresses. Kind 22 differs: it ignores the target, converts a
 * plain whitelist file to encrypted form and returns what ScreenStateRepository.readEncryptedFile
 * yields for the encrypted file. A target of the wrong type for its kind throws ClassCastException
 * when get runs.
 */
package com.oplus.melody.diagnosis.manual.volumecheck;

import android.content.ComponentName;
import android.content.Context;

import androidx.activity.result.ActivityResult;

import com.oplus.melody.app.statement.PermissionRqActivity;
import com.oplus.melody.backup.MelodyBRRestorePlugin;
import com.oplus.melody.btsdk.api.data.DebugFeatureInfo;
import com.oplus.melody.btsdk.api.data.SimpleStateInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.MelodyEquipmentEntity;
import com.oplus.melody.model.net.data.WhitelistInfoDO;
import com.oplus.melody.model.repository.earphone.BoxCoverActionDTO;
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseItem;
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseDeviceInfo;
import com.oplus.melody.ui.component.detail.personalnoise.PersonalizedNoiseExistDialogFragment;
import com.oplus.melody.ui.component.detail.zenmode.ZenModeItem;
import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeMainActivity;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneManager;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneSyncUtils;
import com.oplus.melody.ui.widget.MelodyCompatSectionSeekBar;

import app.async.MessengerLiveData;
import app.collectlogs.CollectLogsFragment;
import device.DeviceParams;
import app.devicecard4.ScreenStateRepository;
import app.valrolix.DeviceInfoHolder;
import app.dress.create.UiModel;
import app.hearing2.SessionCallbacks;
import app.logcollect.TransferState;
import prefs.repository.SharedPreferencesRepositoryImpl;
import text.StringConcat;
import app.util.MultiModeHandler;
import card.widget.CardDataSender;

import java.io.File;
import java.util.function.Supplier;

public final class LogLineSupplier implements Supplier {

    /**
     * Cases 0 to 28 are explicit; every other value, negative ones included, falls to the
     * DeviceParams message at the end.
     */
    public final int kind;

    /**
     * Only case 14 checks for null; in the other cases that read the target, a null target throws
     * when its member is accessed.
     */
    public final Object target;

    public LogLineSupplier(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object get() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                return DiagnosisVolumeFragment.describeStartTracking((MelodyCompatSectionSeekBar) obj);
            case 1:
                WhitelistConfigDTO whitelistConfigDTO = (WhitelistConfigDTO) obj;
                StringBuilder builder = new StringBuilder("discoverFound disabled ");
                builder.append(whitelistConfigDTO.getId());
                builder.append("(");
                // The id is logged as is while the name goes through maskName, so the name does
                // not appear verbatim in logs.
                builder.append(LogUtil2.maskName(whitelistConfigDTO.getName()));
                builder.append(")");
                return builder.toString();
            case 2:
                // The device address is passed through maskAddress before logging.
                return "EVENT_ID_BT_START_FREE_MUSIC mac=" + LogUtil2.maskAddress(((SimpleStateInfo) obj).getAddress());
            case 3:
                return PersonalNoiseItem.describeItem((PersonalNoiseItem) obj);
            case 4:
                return PersonalNoiseItem.describeDeviceInfo((PersonalNoiseDeviceInfo) obj);
            case 5:
                return "PersonalNoiseItem: mBothInEar:" + ((PersonalizedNoiseExistDialogFragment) obj).mBothInEar;
            case 6:
                return "set name by id: " + ((ZenModeSceneManager) obj).mNameId;
            case 7:
                return "turnOffWearCheck, isSending, mPendingWearStatus: " + ((ZenModeSceneSyncUtils) obj).mPendingWearStatus;
            case 8:
                return StringConcat.concat("sendLastValue IGNORE ", ((CardDataSender.CardValue) obj).widgetCode);
            case 9:
                return StringConcat.withBoolean("toggleEditMode, currentMode: ", ((CollectLogsFragment) obj).isSelectionMode());
            case 10:
                // These concatenation helpers take the value first and the prefix text second, the
                // reverse of the message order.
                return SessionCallbacks.concatWithInt(((DressSeriesDTO.SeriesData) obj).getId(), "startRequestPersonalDressSeriesDto fetchDress seriesId:");
            case 11:
                return ZenModeItem.describeViewModel((DetailMainViewModel) obj);
            case 12:
                return "startCollectLogs info: " + ((TransferState) obj);
            case 13:
                return StringConcat.withBoolean("click save mIsBlurring:", ((CustomDressActivity) obj).mIsBlurring);
            case 14:
                int cropState = CustomDressActivity.sState;
                ActivityResult activityResult = (ActivityResult) obj;
                // A null result logs "mCropLauncher resultCode:null" instead of throwing.
                return "mCropLauncher resultCode:" + (activityResult != null ? Integer.valueOf(activityResult.getResultCode()) : null);
            case 15:
                int modelState = CustomDressActivity.sState;
                return "onUiModelChanged:" + ((UiModel) obj);
            case 16:
                int zenModeState = ZenModeMainActivity.sState;
                StringBuilder switchBuilder = new StringBuilder("switchFragment: mZenModeMainFragment == null");
                // The boolean is appended directly after "== null" with no space, so a missing
                // fragment logs "...mZenModeMainFragment == nulltrue".
                switchBuilder.append(((ZenModeMainActivity) obj).mZenModeMainFragment == null);
                return switchBuilder.toString();
            case 17:
                return "onSppConnectionStateChange " + ((DeviceInfoHolder) obj);
            case 18:
                return "onBoxCoverStateChange disabled " + ((BoxCoverActionDTO) obj).getProductId();
            case 19:
                return StringConcat.concat("onActive ", ((SharedPreferencesRepositoryImpl.SharedPreferencesLiveData) obj).spName);
            case 20:
                return "convertToDTO, debugFeatureInfo: " + ((DebugFeatureInfo) obj);
            case 21:
                // The first flag is read from the activity instance, the second from a static
                // field.
                return "mCheckPermissionRunnable mBluetoothShouldShowRationaleBeforeReq = " + ((PermissionRqActivity) obj).getBluetoothShouldShowRationaleBeforeReq() + ", mBluetoothShouldShowRationaleAfterReq = " + PermissionRqActivity.bluetoothShouldShowRationaleAfterReq;
            case 22:
                // Builds a value rather than a log line: the old unencrypted whitelist file is
                // migrated if present, then the encrypted one is read.
                File oldFile = ScreenStateRepository.getFile("melody-model-whitelist/whitelist.json");
                // isFile is false for a missing path or a directory, so in those cases the
                // migration is skipped.
                if (oldFile.isFile()) {
                    LogUtil2.info("WhitelistRepository", "<init> encrypt old file");
                    ScreenStateRepository.encryptFile(oldFile, ScreenStateRepository.getCipherKey());
                    // The plain file is deleted only after encryptFile returns, so if encryption
                    // throws, the original is kept.
                    FileUtils.deleteFile(oldFile);
                }
                // The same cipher key is used to read as was used to encrypt the migrated file.
                return ScreenStateRepository.readEncryptedFile(ScreenStateRepository.getFile("melody-model-whitelist/encrypted.gz"), ScreenStateRepository.getCipherKey());
            case 23:
                // The version is passed first and the prefix second, as with the int helper in
                // case 10.
                return MultiModeHandler.appendLong(((WhitelistInfoDO) obj).getVersion(), "refreshWhitelist: not modified ver=");
            case 24:
                return SessionCallbacks.concatWithInt(((WhitelistContentDO) obj).getVersionCode(), "updateValueAndClearTask IGNORE ver=");
            case 25:
                return "onServiceDisconnected " + ((ComponentName) obj);
            case 26:
                return "onActive " + ((MessengerLiveData) obj).what;
            case 27:
                return "safelyExit, " + ((Context) obj);
            case 28:
                return MelodyBRRestorePlugin.getRestoreItemLog((MelodyEquipmentEntity) obj);
            default:
                int deviceState = DeviceParams.sDefaultState;
                // The target must be a DeviceParams; its mState field is what the message reports.
                return "onDetectionStatusChanged, mConnectionState is none or mLastPlayTime <= 0, state: " + ((DeviceParams) obj).mState;
        }
    }
}
