/*
 * Keeps the latest DeviceCard for each device address and pushes changed cards to the earphone
 * controller's state. It also fills in a missing box image or capsule video URI by requesting it
 * from DeviceResourceApi. init() subscribes to the controller's state LiveData and registers an
 * app-switch observer. Entering any of three watched activities posts an EnterTask for this
 * manager. The public static bridge methods let the separate callback and task classes reach the
 * private handlers. init() must run first, because the handlers call the controller it stores.
 */
package com.oplus.melody.mydevices.devicecard;

import core.FutureUtils;
import base.ThreadUtils;

import boximage.BoxImageCallback;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.melody.common.addon.MelodyAppEnterInfo;
import com.oplus.melody.common.addon.MelodyAppExitInfo;
import com.oplus.melody.common.addon.MelodyAppSwitchManager;
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver;
import com.oplus.melody.common.data.DataUtils;
import com.oplus.melody.common.util.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import errorhandler.BoxErrorHandler;
import errorhandler.CapsuleErrorHandler;

import task.EnterTask;

import resource.DeviceResourceApi;

import app.bluetooth4.AbstractEarphoneController;
import app.bluetooth4.DeviceCard;

import capsulevideo.CapsuleVideoCallback;

public final class DeviceCardManager {
    private static final String TAG = "DeviceCardManager";
    private static final String MY_DEVICE_LIST_ACTIVITY = "com.heytap.headset.component.mydevicelist.MyDeviceListActivityForCombine";
    private static final String ONE_SPACE_DETAIL_ACTIVITY =
            "com.oplus.melody.onespace.OneSpaceDetailActivity";
    private Context mContext;
    private AbstractEarphoneController mEarDeviceCardRepository;
    /**
     * Keyed by device address. An entry is replaced, never edited in place, whenever a status
     * change or a resource URI arrives.
     */
    private final HashMap<String, DeviceCard> mLastDeviceCardDOMap = new HashMap<>();
    /**
     * Only onActivityEnter does anything here. App enter, activity exit and app exit are
     * deliberately ignored.
     */
    private final MelodyOnAppSwitchObserver mAppSwitchObserver =
            new MelodyOnAppSwitchObserver() {
                @Override
                public void onActivityEnter(MelodyAppEnterInfo melodyAppEnterInfo) {
                    if (LogUtils.isDebug()) {
                        LogUtils.debug(
                                TAG, "onActivityEnter , info = " + melodyAppEnterInfo);
                    }
                    // matched stays true only when the target is the detail, one-space detail or
                    // device-list activity. Any other target name leaves it false, and nothing is
                    // posted.
                    boolean matched = true;
                    if (!TextUtils.equals(
                            melodyAppEnterInfo.getTargetName(),
                            "com.oplus.melody.ui.component.detail.DetailMainActivity")
                            && !TextUtils.equals(
                            melodyAppEnterInfo.getTargetName(), ONE_SPACE_DETAIL_ACTIVITY)
                            && !TextUtils.equals(melodyAppEnterInfo.getTargetName(), MY_DEVICE_LIST_ACTIVITY)) {
                        matched = false;
                    }
                    // The EnterTask receives this manager, so the work it does happens later on
                    // the posting thread instead of inside the observer callback.
                    if (matched) ThreadUtils.post(new EnterTask(15, DeviceCardManager.this));
                }

                @Override
                public void onAppEnter(MelodyAppEnterInfo melodyAppEnterInfo) {
                }

                @Override
                public void onActivityExit(MelodyAppExitInfo melodyAppExitInfo) {
                }

                @Override
                public void onAppExit(MelodyAppExitInfo melodyAppExitInfo) {
                }
            };

    /**
     * Walks every cached card and requests only the resources still missing, so a card that
     * already has both URIs triggers no request. An empty map returns straight away.
     */
    private void checkRequestBoxAndCapsuleRes() {
        int size = mLastDeviceCardDOMap.size();
        com.oplus.compat.view.inputmethod.a_2.g("checkRequestBoxAndCapsuleRes size=", size, TAG);
        if (size != 0) {
            for (DeviceCard deviceCardDO : mLastDeviceCardDOMap.values()) {
                if (deviceCardDO != null && TextUtils.isEmpty(deviceCardDO.getBoxImageUri())) {
                    requestBoxImage(deviceCardDO);
                }
                if (deviceCardDO != null && TextUtils.isEmpty(deviceCardDO.getCapsuleVideoUri())) {
                    requestCapsuleVideo(deviceCardDO);
                }
            }
        }
    }

    /**
     * Returning null satisfies the exceptionally contract, so a failed request ends in a logged,
     * completed future instead of propagating its error.
     */
    private static Void logBoxImageError(Throwable throwable) {
        LogUtils.logThrowable(TAG, "requestBoxImage", throwable);
        return null;
    }

    private static Void logCapsuleVideoError(Throwable throwable) {
        LogUtils.logThrowable(TAG, "requestCapsuleVideo", throwable);
        return null;
    }

    private void onEarStatusChanged(DeviceCard deviceCardDO) {
        // The new card is stored before the comparison, so the map is always current. The
        // controller is notified only when the card differs from the previous one by equals. A
        // first card for an address has a null predecessor, so it is always pushed.
        DeviceCard previousDeviceCardDO = mLastDeviceCardDOMap.put(deviceCardDO.getAddress(), deviceCardDO);
        if (Objects.equals(previousDeviceCardDO, deviceCardDO)) {
            LogUtils.warn(TAG, "onEarStatusChanged: card info not changed");
            return;
        }
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "onEarStatusChanged: " + deviceCardDO);
        }
        mEarDeviceCardRepository.setState(deviceCardDO);
    }

    private void requestBoxImage(final DeviceCard deviceCardDO) {
        if (deviceCardDO == null) {
            return;
        }
        String address = deviceCardDO.getAddress();
        String productId = deviceCardDO.getProductId();
        // The result is routed through BoxImageCallback, which is given this manager and the
        // requesting card, and failures go to BoxErrorHandler.
        DeviceResourceApi.getBoxImage(deviceCardDO.getColorId(), address, productId)
                .thenAccept(new BoxImageCallback(10, this, deviceCardDO))
                .exceptionally(new BoxErrorHandler(26));
    }

    private void requestCapsuleVideo(final DeviceCard deviceCardDO) {
        if (deviceCardDO == null) {
            return;
        }
        String address = deviceCardDO.getAddress();
        String productId = deviceCardDO.getProductId();
        DeviceResourceApi.getCapsuleVideo(deviceCardDO.getColorId(), address, productId)
                .thenAccept(new CapsuleVideoCallback(7, this, deviceCardDO))
                .exceptionally(new CapsuleErrorHandler(13));
    }

    /**
     * An empty URI is ignored. The new card is built from the map's current entry rather than the
     * requesting card, so changes that arrived while the request was in flight are kept. If the
     * address has no entry, the URI is dropped.
     */
    private void updateBoxImageUri(DeviceCard deviceCardDO, String uri) {
        LogUtils.debug(TAG, "requestBoxImage uri = " + uri);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        DeviceCard oldDeviceCardDO = mLastDeviceCardDOMap.get(deviceCardDO.getAddress());
        if (oldDeviceCardDO == null) {
            LogUtils.error(TAG, "requestBoxImage oldDeviceCardDO is null! adr = " + LogUtils.maskAddress(deviceCardDO.getAddress()));
            return;
        }
        // The result is stored and pushed as a new card object instead of editing the one already
        // in the map.
        DeviceCard newDeviceCardDO = DataUtils.copyOf(oldDeviceCardDO, DeviceCard.class);
        newDeviceCardDO.setBoxImageUri(uri);
        mLastDeviceCardDOMap.put(newDeviceCardDO.getAddress(), newDeviceCardDO);
        mEarDeviceCardRepository.setState(newDeviceCardDO);
    }

    /**
     * Mirrors updateBoxImageUri for the capsule video field, with the same empty-URI and
     * missing-entry handling.
     */
    private void updateCapsuleVideoUri(DeviceCard deviceCardDO, String uri) {
        LogUtils.debug(TAG, "requestCapsuleVideo uri = " + uri);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        DeviceCard oldDeviceCardDO = mLastDeviceCardDOMap.get(deviceCardDO.getAddress());
        if (oldDeviceCardDO == null) {
            LogUtils.error(TAG, "requestCapsuleVideo oldDeviceCardDO is null! adr = " + LogUtils.maskAddress(deviceCardDO.getAddress()));
            return;
        }
        DeviceCard newDeviceCardDO = DataUtils.copyOf(oldDeviceCardDO, DeviceCard.class);
        newDeviceCardDO.setCapsuleVideoUri(uri);
        mLastDeviceCardDOMap.put(newDeviceCardDO.getAddress(), newDeviceCardDO);
        mEarDeviceCardRepository.setState(newDeviceCardDO);
    }

    /**
     * These public static methods only forward to private members, which lets handler classes
     * outside this class call them.
     */
    public static Void onBoxImageError(Throwable throwable) {
        return logBoxImageError(throwable);
    }

    public static Void onCapsuleVideoError(Throwable throwable) {
        return logCapsuleVideoError(throwable);
    }

    public static void notifyEarStatusChanged(DeviceCardManager deviceCardManager, DeviceCard deviceCardDO) {
        deviceCardManager.onEarStatusChanged(deviceCardDO);
    }

    public static void onBoxImageResult(DeviceCardManager deviceCardManager, DeviceCard deviceCardDO, String uri) {
        deviceCardManager.updateBoxImageUri(deviceCardDO, uri);
    }

    public static void onCapsuleVideoResult(DeviceCardManager deviceCardManager, DeviceCard deviceCardDO, String uri) {
        deviceCardManager.updateCapsuleVideoUri(deviceCardDO, uri);
    }

    public static void recheckBoxAndCapsuleRes(DeviceCardManager deviceCardManager) {
        deviceCardManager.checkRequestBoxAndCapsuleRes();
    }

    public static DeviceCardManager getInstance() {
        return DeviceCardManagerHolder.INSTANCE;
    }

    public void init(Context context) {
        // Holding the application context instead of the caller's context keeps an Activity from
        // being retained by this singleton.
        mContext = context.getApplicationContext();
        AbstractEarphoneController earDeviceCardRepository =
                AbstractEarphoneController.Provider.getInstance();
        // This must be assigned before the LiveData subscription below can deliver a card, because
        // onEarStatusChanged calls setState on it.
        mEarDeviceCardRepository = earDeviceCardRepository;
        FutureUtils.observe(
                earDeviceCardRepository.getStateLiveData(), new com.platform.usercenter.basic.core.mvvm.b_2(22, this));
        // The observer is registered only for these three activity names within the two listed
        // packages, matching the names checked in onActivityEnter.
        MelodyAppSwitchManager.INSTANCE.registerAppSwitchObserver(
                mContext,
                mAppSwitchObserver,
                Arrays.asList(
                        "com.oplus.melody.ui.component.detail.DetailMainActivity",
                        ONE_SPACE_DETAIL_ACTIVITY,
                        MY_DEVICE_LIST_ACTIVITY),
                Arrays.asList("com.oplus.melody", "com.heytap.headset"));
    }

    public void release() {
    }

    /**
     * Java creates the holder's instance on the first getInstance() call, and class initialization
     * makes that creation thread-safe.
     */
    public static final class DeviceCardManagerHolder {
        public static final DeviceCardManager INSTANCE = new DeviceCardManager();
    }
}
