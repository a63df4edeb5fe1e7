/*
 * Runs one of two deferred tasks, chosen by the constructor used. The activity form compares the
 * video playback position with a target time and either applies the connected state now or
 * schedules it for that time. The repository form refreshes a device after an ACL state change and
 * treats state 2 as connected. For any other state, it fails a pending connect future stored under
 * the key.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.data.BaseDataObject;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import app.settings.resource.ConnectedState;
import app.async.ErrorFactory;

import java.util.concurrent.CompletableFuture;

public final class DiscoveryTaskRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;
    public final Object data;
    public final Object extra;

    public DiscoveryTaskRunnable2(EarphoneRepository earphoneRepository, DeviceInfo deviceInfo, int aclState, String key) {
        this.kind = 1;
        this.target = earphoneRepository;
        this.data = deviceInfo;
        this.value = aclState;
        this.extra = key;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                DiscoveryDialogActivity discoveryDialogActivity = (DiscoveryDialogActivity) this.target;
                long currentPosition = discoveryDialogActivity.videoView.getCurrentPosition();
                int targetPosition = this.value;
                DiscoveryResult discoveryResult = (DiscoveryResult) this.data;
                ConnectedState connectedState = (ConnectedState) this.extra;
                // Delay only while playing and at least 16 ms before the target position
                if (targetPosition - 16L < currentPosition || !discoveryDialogActivity.videoView.isPlaying()) {
                    discoveryDialogActivity.handleConnectedState(discoveryResult, connectedState);
                    return;
                } else {
                    // Example: with target 5000 and position 4900 while playing, 4984 < 4900 is
                    // false, so this branch logs and delays. At position 4990 the state is applied
                    // at once.
                    LogUtil.debugLazy("DiscoveryDialogActivity", new TimingLogSupplier(targetPosition, 0, currentPosition));
                    discoveryDialogActivity.delayConnectedState(discoveryResult, connectedState, targetPosition);
                    return;
                }
            default:
                EarphoneRepository earphoneRepository = (EarphoneRepository) this.target;
                DeviceInfo deviceInfo = (DeviceInfo) this.data;
                // The refresh runs for every ACL state, before the branch.
                earphoneRepository.refreshDevice(deviceInfo);
                int aclState = this.value;
                if (aclState == 2) {
                    earphoneRepository.handleConnected(deviceInfo, "ACL");
                    return;
                }
                // remove both reads and drops the future, so each pending connect is failed at
                // most once, and a key with no future does nothing.
                CompletableFuture future = earphoneRepository.pendingConnectFutures.remove((String) this.extra);
                if (future != null) {
                    // Any state other than 2, for example 0, completes the future with an error
                    // whose message includes that state.
                    future.completeExceptionally(ErrorFactory.create(0, "ACL connect state changed " + aclState));
                    return;
                }
                return;
        }
    }

    public DiscoveryTaskRunnable2(DiscoveryDialogActivity activity, int targetPosition, DiscoveryResult discoveryResult, ConnectedState connectedState) {
        this.kind = 0;
        this.target = activity;
        this.value = targetPosition;
        this.data = discoveryResult;
        this.extra = connectedState;
    }
}
