/*
 * Maps a String for EarphoneRepositoryClientImpl in one of two ways, chosen by requestType. Type 0
 * treats the string as a MAC address and returns a MessengerLiveData request with code 3037. Any
 * other type parses the string as JSON into a list, using the client's listType.
 */
package com.oplus.melody.model.repository.earphone;

import android.os.Bundle;

import app.async.MessengerLiveData;
import com.oplus.melody.common.util.DispatchRunnable;
import com.oplus.melody.common.util.JsonUtils;
import app.mapper2.DataMapper;

import java.util.List;
import java.util.function.Function;

public final class MacAddressRequestFunction implements Function {
    public final int requestType;
    public final EarphoneRepositoryClientImpl client;

    public MacAddressRequestFunction(EarphoneRepositoryClientImpl earphoneRepositoryClientImpl, int i) {
        this.requestType = i;
        this.client = earphoneRepositoryClientImpl;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int type = this.requestType;
        String str = (String) obj;
        switch (type) {
            case 0:
                EarphoneRepositoryClientImpl earphoneRepositoryClientImpl = this.client;
                earphoneRepositoryClientImpl.getClass();
                // The address is sent under the macAddress key. DataMapper(12) and a
                // DispatchRunnable bound to the client and this address go to MessengerLiveData
                // along with it.
                Bundle bundle = new Bundle();
                bundle.putString("macAddress", str);
                return new MessengerLiveData<>(3037, bundle, new DataMapper(12), new DispatchRunnable(1, earphoneRepositoryClientImpl, str));
            default:
                // Returns the parse result as it is; the cast requires that the client's listType
                // describes a List.
                return (List) JsonUtils.parseObject(str, this.client.listType);
        }
    }
}
