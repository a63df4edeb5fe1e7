/*
 * Starts the triangle feature once per process: the first call to init initialises MyDevicesSdk
 * and then creates each manager and repository singleton in a fixed order. It ends by attaching a
 * screen state callback to ScreenStateManager's screen state future. The volatile static flag
 * makes every later call return immediately.
 */
package com.oplus.melody.triangle.manager;

import futures.FutureUtils;

import screen.ScreenStateManagerHolder;

import connection.ConnectionStateManager;

import trianglestate.ScreenStateCallback;
import trianglestate.TriangleStateManager;

import screenstate.ScreenStateManager;

import android.content.Context;

import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.triangle.repository.TriangleHeadsetRepository;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;
import com.oplus.mydevices.sdk.MyDevicesSdk;

public class TriangleManager {
    private static final String TAG = "TriangleManager";
    /**
     * Static and volatile so every thread sees the flag once the first init call has set it.
     */
    private volatile static boolean sHasInited = false;

    private TriangleManager() {
    }

    public static final class InstanceHolder {
        public static final TriangleManager INSTANCE = new TriangleManager();
    }

    public static TriangleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        if (sHasInited) {
            return;
        }
        // Set before any setup work, so if a later step throws, later calls still return early and
        // setup is not retried.
        sHasInited = true;
        LogUtils.d(TAG, "init");
        MyDevicesSdk.init(context);
        // Touch the singletons so that they get created here
        TriangleStateManager triangleStateManager = TriangleStateManager.Holder.INSTANCE;
        ConnectionStateManager connectionStateManager = ConnectionStateManager.Holder.INSTANCE;
        ScreenStateManagerHolder screenStateManagerHolder = ScreenStateManagerHolder.Holder.INSTANCE;
        // The first getInstance call picks the compat or default headset repository from the
        // current compat mode.
        TriangleHeadsetRepository.getInstance();
        TriangleMyDeviceRepository.getInstance();
        Object companion = ScreenStateManager.COMPANION;
        ScreenStateManager.Holder.getInstance();
        LogUtils.d("ScreenStateManager", "init");
        // The callback is built with the argument 0 and runs when the screen state future
        // completes, not during this call.
        FutureUtils.addListener(ScreenStateManager.Holder.getInstance().getScreenState(), new ScreenStateCallback(0));
    }
}
