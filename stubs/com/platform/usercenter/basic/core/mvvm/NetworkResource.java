// Stand-in for the account SDK's NetworkResource (vendor sign-in SDK, not served): a value kept
// locally and refreshed from the network; the network's body wins, else the local value stands.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class NetworkResource<T> {
    private final MutableLiveData<Object> result = new MutableLiveData<>();

    public LiveData<Object> asLiveData() {
        return result;
    }

    /** The local value arrived. */
    public static void b(NetworkResource<?> resource, Object value) {
        resource.result.postValue(value);
    }

    /** The network call's outcome arrived beside the local value. */
    public static void handleResponse(NetworkResource<?> resource, ApiResponse<?> response, Object value) {
        resource.result.postValue(response != null && response.body != null ? response.body : value);
    }
}
