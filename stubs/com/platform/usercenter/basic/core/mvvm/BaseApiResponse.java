// Stand-in for the account SDK's BaseApiResponse (vendor sign-in SDK, not served): runs the call
// that createCall() gives once its result is observed and passes the call's body on.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public abstract class BaseApiResponse<T> {
    private final MediatorLiveData<CoreResponse<T>> result = new MediatorLiveData<CoreResponse<T>>() {
        @Override
        protected void onActive() {
            if (source == null) {
                source = createCall();
                addSource(source, response -> a(BaseApiResponse.this, response));
            }
        }
    };
    private LiveData<ApiResponse<CoreResponse<T>>> source;

    public abstract LiveData<ApiResponse<CoreResponse<T>>> createCall();

    public LiveData<CoreResponse<T>> asLiveData() {
        return result;
    }

    /** The call's outcome arrived: its body (null for a failed call) becomes the result. */
    @SuppressWarnings("unchecked")
    public static void a(BaseApiResponse<?> handle, ApiResponse<?> response) {
        ((MediatorLiveData<Object>) (MediatorLiveData<?>) handle.result).setValue(response == null ? null : response.body);
    }
}
