/*
 * Builds one log line on demand from a type code and a payload object. get switches on the type,
 * casts the payload to the class that type expects, and reads its fields or calls a describe
 * helper. Nothing is read at construction: field values are taken fresh on every get call.
 */
package app.soundcategory;

import app.bluetooth.spp.BluetoothClientConnection;
import app.data.model.StateCommand;
import app.headset.shoot.HeadsetShootFragment;
import app.headset.shoot.ShootStateSnapshot;
import app.hearing2.ZendeDexContentFragment;
import app.logging2.GattDeviceCallback;
import bluetooth.device.DeviceEvent;
import androidx.collection.ArraySet;
import gamesound.DeviceState;
import gamesound.GameSoundManager;
import sound.settings.SoundSettingsFragment;
import text.StringConcat;
import voiceassist.VoiceCommandFragment;
import voiceassist.VoiceAssistState;

import com.oplus.melody.alive.component.clicktakephoto.CameraManager;
import com.oplus.melody.alive.component.clicktakephoto.TakePhotoState;
import com.oplus.melody.alive.component.speechfind.SpeechFindManager;
import com.oplus.melody.app.discovery.DiscoveryTalbeRix;
import app.equalizer.BassValue;
import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.EqInfo;
import com.oplus.melody.common.util.ActivityCounter;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonCustomView;
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonItem;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl;
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData;
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment;
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent;

import java.util.List;
import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {

    public final int type;
    /**
     * Must be an instance of the class the chosen case casts to. A mismatch throws
     * ClassCastException when get runs, not when the supplier is built.
     */
    public final Object payload;

    public LogMessageSupplier(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final Object get() {
        int i = this.type;
        Object obj = this.payload;
        // Types 0 to 28 each have their own case; every other int, including negatives, reaches
        // the default.
        switch (i) {
            case 0:
                return "convert soundItemState = " + ((BluetoothTaskRunnable) obj);
            case 1:
                return "onCleanCacheStateChange state = " + ((SoundCacheCleanEvent) obj);
            case 2:
                return StringConcat.concat("restoreDefaultSoundToPlaylist: success, resId=", ((ZenModeInfoDO) obj).getResId());
            case 3:
                // String.valueOf prints "null" when the callback holds no device.
                return "ui display onConnected, real connected, " + String.valueOf(((GattDeviceCallback) obj).gattDevice);
            case 4:
                // Same text as CacheSizeLogSupplier type 0.
                return "observer remainingTime: " + ((Long) obj);
            case 5:
                // The connection's state is read once for the line.
                BluetoothClientConnection channel = (BluetoothClientConnection) obj;
                return new StringBuilder("startConnect, mState is : ").append(channel.connectionState).append(", return it").toString();
            case 6:
                return "updateCachePreference mCleanState = " + ((SoundSettingsFragment) obj).cacheCleanEvent;
            case 7:
                return StringConcat.withBoolean("closePhoneZendeDex: mSpatializerEnable=", ((GameSoundManager) obj).mSpatializerEnabled);
            case 8:
                // The address is masked before logging, and the text always ends with "
                // disconnection".
                return "doGameSoundChanged: address=" + LogUtil2.maskAddress(((DeviceState) obj).getAddress()) + " disconnection";
            case 9:
                return "onFirmwareVersionFound, " + ((FirmwareDTO) obj);
            case 10:
                return StringConcat.withBoolean("mGameModeMainEnable changed:", ((ZendeDexContentFragment) obj).gameModeMainEnabled);
            case 11:
                // Only the preference's key goes into the line, followed by the failure text.
                return ((HeadsetShootFragment) obj).binauralRecordPreference.getKey() + " set switch failed ";
            case 12:
                // Three flags are read from the snapshot in a fixed order: connected, then pic,
                // then record.
                ShootStateSnapshot shootStateSnapshot = (ShootStateSnapshot) obj;
                StringBuilder sb = new StringBuilder("onStatusChanged connected=");
                sb.append(shootStateSnapshot.isDeviceConnected());
                sb.append(" pic=");
                sb.append(shootStateSnapshot.isTakePhotoOpened());
                sb.append(" record=");
                sb.append(shootStateSnapshot.isSoundRecordOpened());
                return sb.toString();
            case 13:
                // Cases 13, 16 and 23 to 28 hand the whole text to static helpers that take the
                // payload.
                return SpeechFindManager.describeEvent((DeviceEvent) obj);
            case 14:
                StringBuilder sb2 = new StringBuilder("onVoiceAssistStatusChanged ");
                VoiceAssistState voiceAssistState = (VoiceAssistState) obj;
                sb2.append(voiceAssistState.isVoiceAssistEnable());
                sb2.append(" ");
                sb2.append(voiceAssistState.isVoiceCommandEnable());
                return sb2.toString();
            case 15:
                // The repository lookup for the fragment's address is returned as the value
                // itself. Since get returns Object, it need not be a String.
                return EarphoneRepository2.getInstance().getEarphone(((VoiceCommandFragment) obj).address);
            case 16:
                return CameraManager.describeState((TakePhotoState) obj);
            case 17:
                // The item's id is masked like an address before logging.
                return "click audio share:" + LogUtil2.maskAddress(((DiscoveryTalbeRix) obj).getId());
            case 18:
                return "parseAllEqData info = " + ((EqInfo) obj);
            case 19:
                return "Receive current Earbuds noise reduction data = " + ((CurrentNoiseModeInfo) obj);
            case 20:
                return "handleReceiveBassEngineResult value =" + ((BassValue) obj);
            case 21:
                return "onActivityStopped, mActivityCount: " + ((ActivityCounter) obj).activityCount;
            case 22:
                // The set is printed through its own toString.
                return "isSupportResolutionSwitch " + ((ArraySet) obj);
            case 23:
                return DiagnosisAudioFragment.buildUpdateUiMessage((StateCommand) obj);
            case 24:
                return DiagnosisAudioFragment.buildPositiveClickMessage((DiagnosisAudioFragment) obj);
            case 25:
                return BoxButtonCustomView.getUpdateLog((ManuCheckData) obj);
            case 26:
                return BoxButtonItem.describeTitle((BoxButtonItem) obj);
            case 27:
                return CheckItemController.describeBind((CheckItemImpl) obj);
            case 28:
                return DiagnosisMicFragment.describeDetectList((DiagnosisMicFragment) obj);
            default:
                // Reached by type 29 and every unlisted type, so the payload must then be a
                // DiagnosisVolumeFragment.
                return DiagnosisVolumeFragment.describeCurVolume((DiagnosisVolumeFragment) obj);
        }
    }
}
