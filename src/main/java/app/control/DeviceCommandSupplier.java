/*
 * Builds either a log message or a Bluetooth service command from one device address and one
 * integer value, chosen by type each time get() runs. Cases 8, 10, 11, 12 and 13 put the value
 * into an intent extra, send the intent to the service and return a five-second TimeoutFuture.
 * Every other type returns text built from the address and value, either directly or through
 * CameraManager or SessionCallbacks. The two constructors set the same final fields and differ
 * only in argument order.
 */
package app.control;

import android.content.Intent;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.alive.component.clicktakephoto.CameraManager;
import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.EqualizerModeInfo;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;
import app.hearing2.SessionCallbacks;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public final class DeviceCommandSupplier implements Supplier {

    // Selects which supplier body get() runs.
    public final int type;
    /**
     * The integer put into the message or intent; its role depends on type, for example a color id
     * in cases 0 to 3 or a noise action in case 11.
     */
    public final int value;
    /**
     * Sent as the param_address extra in the intent cases; the message texts of cases 1 and 3
     * label it as a product id.
     */
    public final String address;

    public DeviceCommandSupplier(int value, String address, int type) {

        this.type = type;
        this.value = value;
        this.address = address;
    }

    /**
     * Gives the same object as the other constructor; only the parameter order (address, value,
     * type) differs.
     */
    public DeviceCommandSupplier(String address, int value, int type) {

        this.type = type;
        this.address = address;
        this.value = value;
    }

    @Override
    public final Object get() {

        String address = this.address;
        int value = this.value;

        switch (this.type) {
            case 0:
                return "requestControlSource.updateValue " + address + " colorId=" + value;
            case 1:
                return "requestControlSource start productId:" + address + " colorId:" + value;
            case 2:
                return "requestControlSource end " + address + " colorId=" + value;
            case 3:
                // The model id in this text is the fixed 14, not taken from any field.
                return "downloadSource, pid: " + address + ", cId: " + value + ", modelId: 14";
            case 4:
                return CameraManager.buildLogMessage(value, address);
            case 5:
                return "getZipConfig " + address + "_popup_" + value;
            case 6:

                // SessionCallbacks.appendLogTag gets the address and a builder already holding the
                // prefix, the value and a trailing space; its result is what get() returns.
                return SessionCallbacks.appendLogTag(address, new StringBuilder("setAutoOTASwitch ").append(value).append(' '));
            case 7:

                return SessionCallbacks.appendLogTag(address, new StringBuilder("refreshBinauralRecordConnectionState binauralRecordConnectState = ").append(value).append(", address = "));
            case 8: {
                // Each intent case follows the same order: create the service intent for a command
                // code, add param_address and one payload extra, send it, then return the future.
                MelodyApplication application = (MelodyApplication) AppContext.application;
                Intent intent = BtServiceHelper.createServiceIntent(1068, application);
                intent.putExtra("param_address", address);
                intent.putExtra("param_spatial_audio_status", value);
                BtServiceHelper.sendServiceMessage(application, intent);

                // The future only bounds the wait at five seconds; nothing from the send is read
                // here.
                return new TimeoutFuture(5L, TimeUnit.SECONDS);
            }
            case 9:

                return SessionCallbacks.appendLogTag(address, new StringBuilder("initHeadsetConnectionStateAndBatteryInfo ").append(value).append(" address="));
            case 10: {
                Pattern pattern = EarphoneUtils.PATTERN;

                // Unlike cases 8, 11 and 12, the value is wrapped in an EqualizerModeInfo before
                // it goes into the intent.
                EqualizerModeInfo equalizerModeInfo = new EqualizerModeInfo(value);

                MelodyApplication application = (MelodyApplication) AppContext.application;
                Intent intent = BtServiceHelper.createServiceIntent(1015, application);
                intent.putExtra("param_address", address);
                intent.putExtra("param_equalizer_mode_info", equalizerModeInfo);
                BtServiceHelper.sendServiceMessage(application, intent);

                return new TimeoutFuture(5L, TimeUnit.SECONDS);
            }
            case 11: {
                MelodyApplication application = (MelodyApplication) AppContext.application;
                Intent intent = BtServiceHelper.createServiceIntent(1034, application);
                intent.putExtra("param_address", address);
                intent.putExtra("param_noise_action", value);
                BtServiceHelper.sendServiceMessage(application, intent);

                return new TimeoutFuture(5L, TimeUnit.SECONDS);
            }
            case 12: {
                MelodyApplication application = (MelodyApplication) AppContext.application;
                Intent intent = BtServiceHelper.createServiceIntent(1036, application);
                intent.putExtra("param_address", address);
                intent.putExtra("param_camera_status", value);
                BtServiceHelper.sendServiceMessage(application, intent);

                return new TimeoutFuture(5L, TimeUnit.SECONDS);
            }
            case 13: {
                CurrentNoiseModeInfo currentNoiseModeInfo = new CurrentNoiseModeInfo();
                // The noise mode info carries type 1 and the value as the noise reduction mode,
                // passed with the flag true.
                currentNoiseModeInfo.setType(1);
                currentNoiseModeInfo.setCurrentNoiseReductionModeValue(value, true);

                MelodyApplication application = (MelodyApplication) AppContext.application;
                Intent intent = BtServiceHelper.createServiceIntent(1014, application);
                intent.putExtra("param_address", address);
                intent.putExtra("param_current_noise_mode_info", currentNoiseModeInfo);
                BtServiceHelper.sendServiceMessage(application, intent);

                return new TimeoutFuture(5L, TimeUnit.SECONDS);
            }
            // Reached for any type outside 0 to 13, including negative ones.
            default:

                return SessionCallbacks.appendLogTag(address, new StringBuilder("setEarRestoreData, desId =").append(value).append(";address = "));
        }
    }
}
