/*
 * Builds a log message on demand from a type number and a payload whose class that type fixes. get
 * casts the payload, pulls the fields worth logging and adds fixed text; a payload of the wrong
 * class throws ClassCastException only once get runs. Two cases return something other than a line
 * built here: type 12 returns whatever the device resource query yields, and the default formats
 * the services of a BluetoothGatt through LogUtil2. SetManager passes type 0 with an EqInfo when
 * it logs setEqInfo.
 */
package app.debug.messages;

import app.bluetooth.leaudio.ViewModelResourceHelper;
import app.builders.BuilderConcat;
import app.callbacks2.NoiseReductionChildModeManager;
import app.commands.AiTranslationRepository;
import app.events2.SpeechAssistConnection;
import app.format.BooleanFormat;
import app.guide.CommandStatus;
import app.logging2.GattConnection;
import app.strings.StringConcat;
import battery.ui.DiscoveryBatteryViewWrapper;
import melody.btsdk.session.SdkException;
import melody.task.DeviceResourceRepository;
import player.PlayerController;
import soundplay.PlayState;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.graphics.Bitmap;

import androidx.lifecycle.MediatorLiveData;

import com.oplus.melody.btsdk.api.data.EqInfo;
import com.oplus.melody.btsdk.api.data.HearingEnhanceEarScanStatusInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO;
import com.oplus.melody.model.repository.soundplay.SoundPlayInfo;
import com.oplus.melody.ui.base.DetailBaseViewModel;
import com.oplus.melody.ui.component.control.EarControlActivity;
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity;
import com.oplus.melody.ui.widget.MelodyCropImageView;
import com.oplus.melody.ui.widget.MelodyDetailModelView;
import com.oplus.melody.ui.widget.MelodyTapLevelSettingSeekBarPreference;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;
import com.oplus.mydevices.sdk.linkage.PairedDevice;
import com.oplus.summary.IGlobalSummaryServiceBinder;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public final class MessageSupplier implements Supplier {
    /**
     * Typed as Object because each type expects a different class; null passes the cast but fails
     * in the cases that read from it.
     */
    public final Object payload;
    public final int type;

    public MessageSupplier(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final Object get() {
        int i = this.type;
        Object obj = this.payload;
        switch (i) {
            case 0:
                return "setEqInfo: eqInfo:" + ((EqInfo) obj);
            case 1:
                return "MSG_RECEIVE_EAR_SCAN_STATUS_EVENT, earScanStatusPair: " + ((HearingEnhanceEarScanStatusInfo) obj);
            case 2:
                return "registerGlobalSummaryListener, IGlobalSummaryServiceBinder:" + ((IGlobalSummaryServiceBinder) obj);
            case 3:
                return "start, mService=" + ((SpeechAssistConnection) obj).serviceMessenger;
            case 4:
                return "startPermissionDialog error: " + ((Exception) obj);
            case 5:
                PairedDevice pairedDevice = (PairedDevice) obj;
                // Name and MAC are masked through LogUtil2, while the device type is logged as it
                // is.
                return "updateAccountBondDevice not headset!, pairedDevice.deviceType=" + pairedDevice.getDeviceType() + ", pairedDevice.deviceName=" + LogUtil2.maskName(pairedDevice.getDeviceName()) + ", adr=" + LogUtil2.maskAddress(pairedDevice.getMac());
            case 6:
                // The payload here is a Class, and only its simple name is logged.
                return "itemsChanged simpleName:" + ((Class) obj).getSimpleName();
            case 7:
                return "Parse packet from data error." + ((SdkException) obj);
            case 8:
                // Reads the child mode manager's switchState at the moment get runs, not when the
                // supplier was built.
                return StringConcat.concatWithInt(((NoiseReductionChildModeManager) obj).switchState.get(), "whenComplete switch item to empt 3 mCurrentAnimType:");
            case 9:
                // A null bitmap leaves all three numbers null, giving width:null height:null
                // byteCount:null; otherwise each number comes from the bitmap's own getters.
                Bitmap bitmap = (Bitmap) obj;
                Integer byteCount = null;
                Integer width = bitmap != null ? Integer.valueOf(bitmap.getWidth()) : null;
                Integer height = bitmap != null ? Integer.valueOf(bitmap.getHeight()) : null;
                if (bitmap != null) {
                    byteCount = Integer.valueOf(bitmap.getByteCount());
                }
                return "width:" + width + " height:" + height + " byteCount:" + byteCount;
            case 10:
                return "onSizeChanged mFocusWidth:" + ((MelodyCropImageView) obj).focusWidth + " mFocusHeight:" + ((MelodyCropImageView) obj).focusHeight;
            case 11:
                return "start, mModelViewer: " + ((MelodyDetailModelView) obj).modelViewer + ", mModelFilePath: " + ((MelodyDetailModelView) obj).modelFilePath;
            case 12:
                MelodyDetailModelView.LoadCallback loadCallback = (MelodyDetailModelView.LoadCallback) obj;
                // Reaches the view model through the callback's outer view, then queries the
                // device resource repository with its default state and SKU; the query result is
                // returned as it is.
                DetailBaseViewModel viewModel = loadCallback.outer.viewModel;
                String str = viewModel.deviceSku;
                int state = viewModel.defaultState;
                return DeviceResourceRepository.Companion.getInstance().query(state, str);
            case 13:
                return StringConcat.concatWithInt(((MelodyTapLevelSettingSeekBarPreference) obj).mSettingValue, "onStopTrackingTouch, mCurrentValue: ");
            case 14:
                return "start uri=" + ((MelodyVideoAnimationView) obj).uri;
            case 15:
                // The connected flag is joined to its label through BooleanFormat.
                return BooleanFormat.concatBoolean("bindAITranslationService start, mConnected=", ((AiTranslationRepository) obj).connected);
            case 16:
                return "start sendKeyFunctionInfo: " + ((KeyFunctionInfoDTO) obj);
            case 17:
                StringBuilder sb = new StringBuilder("switchFragment: mEarControlFragment == null");
                // The boolean is appended right after the fixed text with no separator, so the
                // line ends in ...== nulltrue or ...== nullfalse.
                sb.append(((EarControlActivity) obj).earControlFragment == null);
                return sb.toString();
            case 18:
                // Logs the LiveData's current value, which is null until a value has been set.
                return " EarphoneDTO:" + ((MediatorLiveData) obj).getValue();
            case 19:
                DiscoveryBatteryViewWrapper batteryWrapper = (DiscoveryBatteryViewWrapper) obj;
                // Same colour formatting as the battery wrapper in EarphoneLogSupplier: tints in
                // hex without a prefix, null when unset, and isLight as the inverse of dark mode.
                String foreground = batteryWrapper.getForegroundTint() == null ? null : Integer.toHexString(batteryWrapper.getForegroundTint().intValue());
                String background = batteryWrapper.getIconTint() == null ? null : Integer.toHexString(batteryWrapper.getIconTint().intValue());
                StringBuilder builder = BuilderConcat.joinToBuilder("updateColor foregroundColor:", foreground, " backgroundColor:", background, " isLight:");
                builder.append(!batteryWrapper.getDarkMode());
                return builder.toString();
            case 20:
                return StringConcat.concatStrings("requestControlSource end mProductId=", ((GuideEarDetectActivity) obj).productId, " mColorId=", ((GuideEarDetectActivity) obj).colorId);
            case 21:
                return "setNumber:" + ((SoundPlayInfo) obj);
            case 22:
                return "invalid commandStatus:" + ((CommandStatus) obj);
            case 23:
                return "onBluetoothManagerInitialized name =  " + ((ViewModelResourceHelper) obj);
            case 24:
                return "bindOrUnbindAccount ReflectHelper future = " + ((CompletableFuture) obj);
            case 25:
                AcApiResponse acApiResponse = (AcApiResponse) obj;
                // Login response code and message, in the same layout as the getUserInfo case of
                // EarphoneLogSupplier.
                return StringConcat.concatIntAndStrings(acApiResponse.getCode(), "login code: ", ", msg:", acApiResponse.getMsg());
            case 26:
                PlayerController playerController = (PlayerController) obj;
                // Reads three LiveData values of the player controller at call time; any that is
                // unset logs null.
                return "handleCustomCommand, index:" + playerController.getTimerValue().getValue() + ", playState:" + playerController.getPlayState().getValue() + ", remainingTime:" + playerController.getRemainingTime().getValue();
            case 27:
                return "playStateChange playState = " + ((PlayState) obj);
            case 28:
                // The reason is fixed text, 1002, not read from the connection.
                return "begin disconnect, mExecutingCommand = " + ((GattConnection) obj).currentCommand + ", reason = 1002";
            default:
                StringBuilder sb2 = new StringBuilder("onServicesDiscovered:");
                // Lists each discovered service's UUID, preceded by a space, and leaves out
                // services with a null UUID; with no services the text stays onServicesDiscovered:
                // before formatting.
                for (BluetoothGattService bluetoothGattService : ((BluetoothGatt) obj).getServices()) {
                    if (bluetoothGattService.getUuid() != null) {
                        sb2.append(' ');
                        sb2.append(bluetoothGattService.getUuid());
                    }
                }
                return LogUtil2.formatMessage(sb2.toString());
        }
    }
}
