/*
 * Produces a two-line connection tip: a string resource, a space, a device label, a newline and a
 * second string resource. Only the label varies, and it is chosen from the device's product type
 * and version.
 */
package app.firmware;

import android.text.TextUtils;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import app.func.ZeroArgFunction;

public final class ConnectTipTextProvider implements ZeroArgFunction {
    public final MelodyApplication context;
    public final String deviceAddress;
    public final EarphoneDTO device;

    @Override
    public final Object invoke() {
        StringBuilder builder = new StringBuilder();
        MelodyApplication context = this.context;
        StringBuilder appendedBuilder = builder.append(context.getString(2131821184)).append(' ');
        EarphoneDTO device = this.device;
        // When checkProductType rejects the type, the version is ignored and
        // formatVersion(address) is used.
        boolean isValidType = BooleanUtils.checkProductType(device.getProductType());
        String address = this.deviceAddress;
        String deviceName;
        if (isValidType) {
            String fullName = EarphoneUtils.getVersion(device);
            if (TextUtils.isEmpty(fullName)) {
                // Without a version the label falls back to formatVersion(address).
                deviceName = EarphoneUtils.formatVersion(address);
            } else {
                // 46 is the char code of '.', so for version "1.2.3" lastIndex is 3 and the kept
                // suffix is "3". A dot at index 0 gives 0 and no dot gives -1; both fall back to
                // formatVersion(address).
                int lastIndex = fullName.lastIndexOf(46);
                if (lastIndex > 0) {
                    fullName = fullName.substring(lastIndex + 1);
                    StringBuilder formatted = new StringBuilder();
                    formatted.append(address).append(".");
                    formatted.append(address).append(".");
                    formatted.append(fullName);
                    deviceName = formatted.toString();
                } else {
                    deviceName = EarphoneUtils.formatVersion(address);
                }
            }
        } else {
            deviceName = EarphoneUtils.formatVersion(address);
        }

        appendedBuilder.append(deviceName);
        appendedBuilder.append('\n');
        appendedBuilder.append(context.getString(2131821181));
        return appendedBuilder.toString();
    }

    public ConnectTipTextProvider(MelodyApplication context, String deviceAddress, EarphoneDTO device) {
        this.context = context;
        this.deviceAddress = deviceAddress;
        this.device = device;
    }
}
