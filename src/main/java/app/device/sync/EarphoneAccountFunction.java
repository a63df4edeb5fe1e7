/*
 * Adapts connectDevice to a Function for Optional.map, with address, account id, earphone record
 * and two flags fixed at construction. AccountKeyCallback builds it, passing bind as forceRefresh
 * and invalidate as notifyChange.
 */
package app.device.sync;

import app.devicecard2.EarphoneService;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Function;

public final class EarphoneAccountFunction implements Function {
    public final String address;
    public final String accountId;
    public final EarphoneDTO earphoneDto;
    public final boolean forceRefresh;
    public final boolean notifyChange;

    public EarphoneAccountFunction(String address, String accountId, EarphoneDTO earphoneDTO, boolean forceRefresh, boolean notifyChange) {
        this.address = address;
        this.accountId = accountId;
        this.earphoneDto = earphoneDTO;
        this.forceRefresh = forceRefresh;
        this.notifyChange = notifyChange;
    }

    @Override
    public final Object apply(Object obj) {
        // The argument must be an EarphoneService, or the cast throws ClassCastException. The
        // connectDevice result is returned as is and used as the next stage.
        EarphoneService service = (EarphoneService) obj;
        boolean forceRefresh = this.forceRefresh;
        boolean notifyChange = this.notifyChange;
        return service.connectDevice(address, accountId, earphoneDto, forceRefresh, notifyChange);
    }
}
