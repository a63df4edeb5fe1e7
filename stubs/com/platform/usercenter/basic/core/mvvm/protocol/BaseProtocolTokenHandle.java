// Stand-in for the account SDK's BaseProtocolTokenHandle (vendor sign-in SDK, not served): a
// request that needs the account token; with no one signed in it never gets one, and whatever
// answer it gets is posted to its result.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class BaseProtocolTokenHandle<T> {
    private final MutableLiveData<Object> result = new MutableLiveData<>();

    public LiveData<Object> asLiveData() {
        return result;
    }

    /** The request's response arrived. */
    public static void b(BaseProtocolTokenHandle<?> handle, CoreResponse<?> response) {
        handle.result.postValue(response);
    }

    /** The request's data arrived. */
    public static void c(BaseProtocolTokenHandle<?> handle, Object data) {
        handle.result.postValue(data);
    }
}
