// Stand-in for the account SDK's BaseProtocolTokenHandleParse (vendor sign-in SDK, not served): a
// request that needs the account token; with no one signed in it never gets one, and whatever
// answer it gets is posted to its result.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class BaseProtocolTokenHandleParse<T> {
    private final MutableLiveData<Object> result = new MutableLiveData<>();

    public LiveData<Object> asLiveData() {
        return result;
    }

    /** The request's response arrived. */
    public static void b(BaseProtocolTokenHandleParse<?> handle, Object response) {
        handle.result.postValue(response);
    }

    /** The parsed answer arrived for the request. */
    public static void c(BaseProtocolTokenHandleParse<?> handle, Object request, Object answer) {
        if (handle != null) {
            handle.result.postValue(answer);
        }
    }
}
