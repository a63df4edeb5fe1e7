// Stand-in for the account SDK's BaseProtocolTokenHandleBound (vendor sign-in SDK, not served): a
// request bound to the signed-in account's token. With no one signed in the token source gives
// nothing, so no request is sent; whatever answer arrives is posted to its result.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class BaseProtocolTokenHandleBound {
    private final MutableLiveData<Object> result = new MutableLiveData<>();

    public LiveData<Object> asLiveData() {
        return result;
    }

    /** The locally kept answer arrived. */
    public static void a(BaseProtocolTokenHandleBound handle, Object value) {
        handle.result.postValue(value);
    }

    /** The network answer arrived. */
    public static void b(BaseProtocolTokenHandleBound handle, Object value) {
        handle.result.postValue(value);
    }

    /** The request's response arrived. */
    public static void c(BaseProtocolTokenHandleBound handle, CoreResponse<?> response) {
        handle.result.postValue(response);
    }

    /** The token source gave a value; an empty one means not signed in, and ends the request. */
    public static void e(BaseProtocolTokenHandleBound handle, LiveData<?> source, Object value) {
        if (value == null) {
            handle.result.postValue(null);
        }
    }

    /** The token arrived; with no one signed in it is empty and the request ends unanswered. */
    public static void f(BaseProtocolTokenHandleBound handle, LiveData<?> source, String token) {
        if (token == null || token.isEmpty()) {
            handle.result.postValue(null);
        }
    }

    /** The parsed answer arrived. */
    public static void g(BaseProtocolTokenHandleBound handle, Object value) {
        handle.result.postValue(value);
    }

    /** The answer to a request arrived together with the response it came in. */
    public static void h(BaseProtocolTokenHandleBound handle, CoreResponse<?> response, Object value) {
        handle.result.postValue(value != null ? value : response);
    }
}
