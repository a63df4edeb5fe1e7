/*
 * Picks one of many unrelated conversions by the integer given at construction. The conversions
 * include reading a DAO's LiveData, logging a throwable, creating empty LiveData, formatting a map
 * entry, calling a display-density getter by reflection, parsing JSON strings into network or
 * earphone objects, and turning Bluetooth SDK objects into repository DTOs or back. The input type
 * that apply expects depends entirely on kind, so a mismatched input fails with
 * ClassCastException. Kinds with no case of their own return a fresh EarphoneRepository.Holder.
 */
package app.earphone.model;

import app.melody.dispatch.SwitchFunction;

import app.events2.LatestValueLiveData;

import com.oplus.melody.btsdk.api.data.CompactnessDetectionInfo;
import com.oplus.melody.btsdk.api.data.KeyFunctionInfo;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.PersonalDressInfoDO;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.repository.earphone.CompactnessDetectionInfoDTO;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import data.dao.AbstractRecordDao;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import app.async.ClassRef;
import app.async.TypedValue2;

/**
 * A {@link Function} whose mapping is selected by {@link #kind}.
 */
public final class ApiResultMapper implements Function {

    /**
     * Set once in the constructor, so each instance always performs the same conversion.
     */
    public final int kind;

    public ApiResultMapper(int id){ this.kind = id; }

    @Override // java.util.function.Function
    public final Object apply(Object s) {
        switch( this.kind ) {
            // The input must be an AbstractRecordDao. The LiveData itself is returned, not its
            // current value; for SpineHealthRepository this is startTimeData.
            case 0: return (LatestValueLiveData<Integer>) ( (AbstractRecordDao)s ).getUnreadCount();
            // The input is the Throwable to log, and null is returned so the mapped result is
            // empty.
            case 1: LogUtil2.log( 5, "ZendeDexManager", "setHeadSetZendeDexEnable error ", (Throwable) s);return null;

            // Kinds 4 and 5 ignore the input, and every call creates a new LiveData, so callers
            // never share one.
            case 4: return new LatestValueLiveData<>();
            case 5: return new LatestValueLiveData<>();
            // An entry ("a", "1") yields "a=1". Key and value must be Strings, and a null key
            // gives "null=1".
            case 6: return (String) ( (Map.Entry) s ).getKey() + "=" + (String) ( (Map.Entry) s ).getValue();
            // Calls getInitialDisplayDensity through ClassRef, passing one int argument, 0.
            case 8: return ((ClassRef)s).invoke( "getInitialDisplayDensity", new TypedValue2[]{ new TypedValue2<>( Integer.TYPE, 0 ) } );
            // The token class passed to parseResponse tells the parser the target type. Kinds 10
            // and 11 do the same for the two list types.
            case 9: return (PersonalDressInfoDO) MelodyNetClient.parseResponse( MelodyNetClient.PersonalDressInfoToken.class, (String)s );
            case 10: return (List) MelodyNetClient.parseResponse( MelodyNetClient.DressListToken.class, (String)s );
            case 11: return (List) MelodyNetClient.parseResponse( MelodyNetClient.DressItemListToken.class, (String)s );
            // Kinds 12 through 23 all parse the string the same way into an EarphoneAddressStatus.
            case 12: return (EarphoneAddressStatus) JsonUtils.parseDataObject(EarphoneAddressStatus.class, (String) s);
            case 13: return (EarphoneAddressStatus) JsonUtils.parseDataObject( EarphoneAddressStatus.class, (String) s);
            case 14: return (EarphoneAddressStatus) JsonUtils.parseDataObject(EarphoneAddressStatus.class, (String) s);
            case 15: return (EarphoneAddressStatus) JsonUtils.parseDataObject(EarphoneAddressStatus.class, (String) s);
            case 16: return (EarphoneAddressStatus) JsonUtils.parseDataObject(EarphoneAddressStatus.class, (String) s);
            case 17: return (EarphoneAddressStatus) JsonUtils.parseDataObject(EarphoneAddressStatus.class, (String) s);
            case 18: return (EarphoneAddressStatus) JsonUtils.parseDataObject(EarphoneAddressStatus.class, (String) s);
            case 19: return (EarphoneAddressStatus) JsonUtils.parseDataObject(EarphoneAddressStatus.class, (String) s);
            case 20: return (EarphoneAddressStatus) JsonUtils.parseDataObject(EarphoneAddressStatus.class, (String) s);
            case 21: return (EarphoneAddressStatus) JsonUtils.parseDataObject(EarphoneAddressStatus.class, (String) s);
            case 22: return (EarphoneAddressStatus) JsonUtils.parseDataObject(EarphoneAddressStatus.class, (String) s);
            case 23: return (EarphoneAddressStatus) JsonUtils.parseDataObject(EarphoneAddressStatus.class, (String) s);

            case 24: return (EarphoneDTO) JsonUtils.parseDataObject( EarphoneDTO.class, (String)s );
            case 25:
                // Copies only the device type and compact status into the DTO.
                CompactnessDetectionInfo compactnessDetectionInfo = (CompactnessDetectionInfo)s;
                return new CompactnessDetectionInfoDTO(compactnessDetectionInfo.getDeviceType(), compactnessDetectionInfo.getCompactStatus());
            // Only the left-ear status is returned; the rest of the EarStatusDTO is dropped.
            case 26: return ((EarStatusDTO) s).getLeftStatus();
            case 27: return ((NoiseReductionInfoDTO) s).toNoiseReductionInfo();
            case 28:
                // Converts in the other direction, from DTO to SDK object, passing the four fields
                // in constructor order.
                KeyFunctionInfoDTO keyFunctionInfoDTO = (KeyFunctionInfoDTO)s;
                return new KeyFunctionInfo(keyFunctionInfoDTO.getDeviceType(), keyFunctionInfoDTO.getDeviceButton(),
                        keyFunctionInfoDTO.getButtonAction(), keyFunctionInfoDTO.getFunction());
            // Kinds 2, 3 and 7, negative kinds and kinds above 28 all land here and ignore the
            // input.
            default:
                return new EarphoneRepository.Holder();

        }
    }

    /**
     * Only id is kept, so this behaves exactly like an instance built with the single-argument
     * constructor.
     */
    public ApiResultMapper(MelodyNetClient client, int id){ this.kind = id; }

}
