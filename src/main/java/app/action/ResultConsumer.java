/*
 * Adapts a callback that receives two values, typically a result and an error, to many different
 * targets. The type chosen at construction says how to cast the stored target and which call
 * receives the two arguments. Most branches forward both arguments unchanged to a dispatcher or to
 * a static helper on a diagnosis screen. Three branches do the work here instead: one for a video
 * view, one for the LE audio device cache and one for a headset fragment. The target's runtime
 * class must match what its type expects, or accept throws ClassCastException.
 */
package app.action;

import app.async.MelodyThreads;
import app.bluetooth8.BluetoothUtil;
import app.bluetooth.leaudio.LeAudioDeviceManager;
import app.callback2.ResultDispatcher;
import app.callbacks2.LambdaDispatcher;
import app.device2.BtLog;
import app.headset.shoot.HeadsetShootFragment;
import app.melody.dispatch.CallbackDispatcher2;
import app.model.DefinitionLambda;

import android.net.Uri;
import android.text.TextUtils;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.btsdk.settinglib.LeDevice;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.ManualCheckActivity;
import com.oplus.melody.diagnosis.manual.audiocheck.BoundFunction;
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;
import com.oplus.melody.diagnosis.manual.batterycheck.BatteryFragmentFileErrorCallback;
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment;
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment;
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisBoxLightFragment;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import alverix.AlveRixStatusCallback;
import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem;
import com.oplus.melody.ui.component.detail.meetingassist.MeetingAssistActivity;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesConnectItem;
import com.oplus.melody.ui.component.detail.sound.main.SoundMainActivity;
import com.oplus.melody.ui.widget.MelodyAnimationLayout;
import com.oplus.melody.ui.widget.MelodyCropActivity;
import com.oplus.melody.ui.widget.MelodyDetailModelView;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public final class ResultConsumer implements BiConsumer {
    public final int type;
    public final Object target;

    /**
     * Type comes before target here, unlike the string suppliers, which take their value first.
     */
    public ResultConsumer(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object first, Object second) {
        switch (this.type) {
            case 0:
                ((MultiCaseBiFunction) this.target).invoke(first, second);
                return;
            case 2:
                int meetingDefault = MeetingAssistActivity.DEFAULT_VALUE;
                ((ResultDispatcher) this.target).invoke(first, second);
                return;
            case 3:
                ((ResultDispatcher) this.target).invoke(first, second);
                return;
            case 4:
                ((ResultDispatcher) this.target).invoke(first, second);
                return;
            case 5:
                // Expects an EarphoneDTO first and a Throwable second. The static handler receives
                // the item before those two.
                MultiDevicesConnectItem.handleEarphoneResult((MultiDevicesConnectItem) this.target, (EarphoneDTO) first, (Throwable) second);
                return;
            case 6:
                ((LambdaDispatcher) this.target).invoke(first, second);
                return;
            case 7:
                Uri uri = (Uri) first;
                Throwable error = (Throwable) second;
                int layoutDefault = MelodyAnimationLayout.DEFAULT_VALUE;
                MelodyVideoAnimationView melodyVideoAnimationView = (MelodyVideoAnimationView) this.target;
                // A non-null error hides the view with visibility 8 (View.GONE). A null error
                // starts looping playback instead.
                if (error != null) {
                    melodyVideoAnimationView.setVisibility(8);
                    return;
                } else {
                    melodyVideoAnimationView.setLooping(true);
                    melodyVideoAnimationView.startPlay();
                    return;
                }
            case 8:
                int cropDefault = MelodyCropActivity.DEFAULT_VALUE;
                ((ResultDispatcher) this.target).invoke(first, second);
                return;
            case 10:
                // Refreshes the manager's cached entry for one address; the second argument is not
                // read.
                String address = (String) first;
                LeAudioDeviceManager leAudioDeviceManager = (LeAudioDeviceManager) this.target;
                leAudioDeviceManager.getClass();
                LeDevice leDevice = LeAudioDeviceManager.loadDevice(address);
                LogUtil2.Formatter formatter = BtLog.tagFormatter;
                // The lookup is logged only when debug logging is on, so the message string is not
                // built otherwise.
                if (LogUtil2.isDebugEnabled()) {
                    BtLog.d("m_bt_le.LeAudioDeviceManager", "LeAudioDeviceManager.getAll, addr = " + address + ", leDevice: " + leDevice);
                }
                ConcurrentHashMap<String, LeDevice> concurrentHashMap = leAudioDeviceManager.devices;
                // A device is dropped when its main address equals this address and the address is
                // LE-only. It is removed from the map and through
                // LeAudioDeviceManager.removeDevice, then treated as absent.
                if (leDevice != null && TextUtils.equals(address, leDevice.getMainAddress()) && BluetoothUtil.isLeOnlyDevice(address)) {
                    BtLog.w("m_bt_le.LeAudioDeviceManager", "LeAudioDeviceManager.getAll isLeOnlyDevice remove it", address);
                    concurrentHashMap.remove(address);
                    LeAudioDeviceManager.removeDevice(address);
                    leDevice = null;
                }
                // Only a surviving device is put into the map. When loadDevice returns null, any
                // entry already in the map for that address is left untouched.
                if (leDevice != null) {
                    concurrentHashMap.put(address, leDevice);
                    return;
                }
                return;
            case 11:
                int applicationDefault = MelodyApplication.DEFAULT_VALUE;
                ((ResultDispatcher) this.target).invoke(first, second);
                return;
            case 12:
                int soundDefault = SoundMainActivity.DEFAULT_VALUE;
                ((MultiCaseBiFunction) this.target).invoke(first, second);
                return;
            case 13:
                ((ResultDispatcher) this.target).invoke(first, second);
                return;
            case 14:
                ((LambdaDispatcher) this.target).invoke(first, second);
                return;
            case 15:
                ((ResultDispatcher) this.target).invoke(first, second);
                return;
            case 16:
                ((ResultDispatcher) this.target).invoke(first, second);
                return;
            case 17:
                ((AlveRixStatusCallback) this.target).invoke(first, second);
                return;
            case 18:
                EarphoneDTO earphoneDTO = (EarphoneDTO) first;
                Throwable shootError = (Throwable) second;
                HeadsetShootFragment headsetShootFragment = (HeadsetShootFragment) this.target;
                // Work is posted to the main executor only for a non-null earphone. The Throwable
                // is not examined, so a call with no earphone does nothing.
                if (earphoneDTO != null) {
                    MelodyThreads.MainThread.mainExecutor.execute(new LeAudioTaskRunnable(19, headsetShootFragment, earphoneDTO));
                }
                return;
            case 19:
                ((CallbackDispatcher2) this.target).invoke(first, second);
                return;
            case 20:
                // The diagnosis branches delegate to static helpers on each screen, passing the
                // cast target first and then both arguments.
                DiagnosticItem.invokeResultCallback((ResultDispatcher) this.target, first, second);
                return;
            case 21:
                ManualCheckActivity.invokeStartNewDetectCallback((ResultDispatcher) this.target, first, second);
                return;
            case 22:
                DiagnosisAudioFragment.invokeOnClickFuture((BoundFunction) this.target, first, second);
                return;
            case 23:
                DiagnosisAudioFragment.invokeDestroyCallback((DefinitionLambda) this.target, first, second);
                return;
            case 24:
                DiagnosisBatteryFragment.invokeFetchCallback((BatteryFragmentFileErrorCallback) this.target, first, second);
                return;
            case 25:
                DiagnosisBatteryFragment.invokeCloseCallback((DefinitionLambda) this.target, first, second);
                return;
            case 26:
                DiagnosisBatteryFragment.invokeTickCallback((BatteryFragmentFileErrorCallback) this.target, first, second);
                return;
            case 27:
                DiagnosisBoxCoverFragment.invokeInitViewHandler((ResultDispatcher) this.target, first, second);
                return;
            case 28:
                DiagnosisBoxCoverFragment.invokeCheckDoneHandler((DefinitionLambda) this.target, first, second);
                return;
            default:
                // Reached for 1, 9 and any type outside 0 to 28, so the target must be a
                // DefinitionLambda.
                DiagnosisBoxLightFragment.invokeBackPressCallback((DefinitionLambda) this.target, first, second);
                return;
        }
    }
}
