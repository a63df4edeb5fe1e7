// Stand-in for the account SDK's BaseProtocolNoTokenHandle (vendor sign-in SDK, not served): a
// request that needs no token; whatever answer it gets is posted to its result.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class BaseProtocolNoTokenHandle<T> {
    private final MutableLiveData<Object> result = new MutableLiveData<>();

    public LiveData<Object> asLiveData() {
        return result;
    }

    /** The request's data arrived. */
    public static void a(BaseProtocolNoTokenHandle<?> handle, Object data) {
        handle.result.postValue(data);
    }

    /** The request's response arrived. */
    public static void b(BaseProtocolNoTokenHandle<?> handle, Object response) {
        handle.result.postValue(response);
    }
}
