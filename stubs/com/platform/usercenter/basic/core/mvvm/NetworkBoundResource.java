// Stand-in for the account SDK's NetworkBoundResource (vendor sign-in SDK, not served): a value
// read from a local source and bound to a network refresh. With no account server the network
// side never answers, so the local source's values stand as the result.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class NetworkBoundResource<T> {
    private final MutableLiveData<Object> result = new MutableLiveData<>();

    public LiveData<Object> asLiveData() {
        return result;
    }

    /** The local source gave a value: it becomes the result. */
    public static void g(NetworkBoundResource<?> resource, LiveData<?> source, Object value) {
        resource.result.postValue(value);
    }
}
