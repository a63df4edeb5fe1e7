// Stand-in for the account SDK's BaseProtocolNoTokenHandleParse (vendor sign-in SDK, not served): a
// request that needs no token and parses its answer; whatever answer it gets is posted to its
// result.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class BaseProtocolNoTokenHandleParse<T> {
    private final MutableLiveData<Object> result = new MutableLiveData<>();

    public LiveData<Object> asLiveData() {
        return result;
    }

    /** The request's response arrived. */
    public static void a(BaseProtocolNoTokenHandleParse<?> handle, CoreResponse<?> response) {
        handle.result.postValue(response);
    }

    /** The parsed answer arrived for the request. */
    public static void b(BaseProtocolNoTokenHandleParse<?> handle, Object request, Object answer) {
        if (handle != null) {
            handle.result.postValue(answer);
        }
    }
}
