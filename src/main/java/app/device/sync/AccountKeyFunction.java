/*
 * Adapts the account-key feature check into a Function so it can run inside an Optional chain on
 * an EarphoneService. The address, device info and token are captured at construction, and apply
 * passes them, with the device's account key, to checkFeature.
 */
package app.device.sync;

import app.devicecard2.EarphoneService;

import com.oplus.melody.btsdk.api.data.DeviceInfo;

import java.util.function.Function;

public final class AccountKeyFunction implements Function {
    public final String address;
    public final DeviceInfo deviceInfo;
    public final String token;

    public AccountKeyFunction(String address, DeviceInfo deviceInfo, String token) {
        this.address = address;
        this.deviceInfo = deviceInfo;
        this.token = token;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        EarphoneService earphoneService = (EarphoneService) value;
        String accountKey = this.deviceInfo.getAccountKey();
        return earphoneService.checkFeature(this.address, accountKey, this.token);
    }
}
