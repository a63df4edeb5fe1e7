/*
 * Wraps a fixed connectDevice call as a Function so Optional.map can apply it to an
 * EarphoneService. AccountBindImpl uses it on the invalidate path and passes ssoId into
 * deviceName. bind goes into forceRefresh and invalidate into notifyChange.
 */
package app.device.sync;

import app.devicecard2.EarphoneService;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Function;

public final class EarphoneSyncFunction implements Function {
    public final String deviceAddress;
    public final String deviceName;
    public final EarphoneDTO earphoneDto;
    public final boolean forceRefresh;
    public final boolean notifyChange;

    public EarphoneSyncFunction(String deviceAddress, String deviceName, EarphoneDTO earphoneDTO, boolean forceRefresh, boolean notifyChange) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.earphoneDto = earphoneDTO;
        this.forceRefresh = forceRefresh;
        this.notifyChange = notifyChange;
    }

    @Override
    public final Object apply(Object obj) {
        // Any other input type throws ClassCastException. The arguments go to connectDevice in
        // constructor order: address, name, record, then the two flags.
        EarphoneService service = (EarphoneService) obj;
        EarphoneDTO earphoneDTO = this.earphoneDto;
        boolean forceRefresh = this.forceRefresh;
        boolean notifyChange = this.notifyChange;
        return service.connectDevice(deviceAddress, deviceName, earphoneDTO, forceRefresh, notifyChange);
    }
}
