package app.bluetooth.leaudio;

import android.content.Context;
import android.os.ParcelUuid;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.async.FeatureOptions;
import app.device2.BtLog;

/**
 * The LE audio stack's profile manager: it holds the headset and LE audio profiles, follows which
 * of them are bound, and takes the adapter's state changes (it becomes the adapter's handler).
 */
public final class AdapterStateHandler {
    public final Context context;
    public final LocalBluetoothAdapter localAdapter;
    public final DeviceCacheManager deviceCache;
    public final AppContextHolder eventManager;
    public final Profiles profileManager = new Profiles();
    /** The profiles whose service is bound now. */
    public final Set<ProfileInterface> readyProfiles = new CopyOnWriteArraySet<>();
    /** The UUIDs the local adapter reported last; null before any. */
    public volatile ParcelUuid[] localUuids;

    public AdapterStateHandler(Context context, LocalBluetoothAdapter localAdapter, DeviceCacheManager deviceCache,
            AppContextHolder eventManager) {
        this.context = context;
        this.localAdapter = localAdapter;
        this.deviceCache = deviceCache;
        this.eventManager = eventManager;
        eventManager.profileManager = this;
        localAdapter.handler = this;
        this.profileManager.refresh();
    }

    /** The profiles of the stack; refresh creates those not created yet. */
    public final class Profiles {
        public volatile HeadsetProfile headsetProfile;
        public volatile LeAudioProfile leAudioProfile;

        public synchronized void refresh() {
            if (this.headsetProfile == null) {
                this.headsetProfile = new HeadsetProfile(context, localAdapter, deviceCache, AdapterStateHandler.this);
            }
            if (this.leAudioProfile == null && FeatureOptions.isLeAudioSupported()) {
                this.leAudioProfile = new LeAudioProfile(context, localAdapter, deviceCache, AdapterStateHandler.this);
            }
        }
    }

    public void updateUuids(ParcelUuid[] uuids) {
        this.localUuids = uuids;
        BtLog.logVerbose("LocalBluetoothProfileManager", "updateUuids count=" + (uuids == null ? 0 : uuids.length));
    }

    public void onProfileReady(ProfileInterface profile) {
        onProfileConnected(profile);
    }

    public void onProfileConnected(ProfileInterface profile) {
        this.readyProfiles.add(profile);
        BtLog.logVerbose("LocalBluetoothProfileManager", "onServiceConnected " + profile);
    }

    public void onProfileDisconnected(ProfileInterface profile) {
        this.readyProfiles.remove(profile);
        BtLog.logVerbose("LocalBluetoothProfileManager", "onServiceDisconnected " + profile);
    }

    public void onProfileRemoved(ProfileInterface profile) {
        onProfileDisconnected(profile);
    }

    public boolean isProfileReady(ProfileInterface profile) {
        return this.readyProfiles.contains(profile);
    }
}
