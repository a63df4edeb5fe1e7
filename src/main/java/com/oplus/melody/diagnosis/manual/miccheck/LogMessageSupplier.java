/*
 * Builds one of thirteen log messages, chosen by the integer given at construction, so callers
 * across the app can hand the logger a single Supplier class instead of a lambda each. Some cases
 * delegate to static message builders in other classes. Others return fixed text or join static
 * values read when get runs, such as feature flags, bind counters and the process name.
 */
package com.oplus.melody.diagnosis.manual.miccheck;

import com.oplus.melody.alive.service.HeadsetRpcMsgService;
import com.oplus.melody.diagnosis.manual.volumecheck.EarVolumeItem;
import com.oplus.melody.diagnosis.manual.wearcheck.EarWearControlItem;
import com.oplus.melody.provider.EarphoneControlProvider;

import app.ai.helpers.MelodyPreferences2;
import app.async.FeatureOptions;
import app.async.MessengerClientHelper;
import app.async.MessengerServerHelper;
import app.valrolix.ValroLixManager;
import app.hearing2.SessionCallbacks;
import app.process.Logger2;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
    /**
     * Picks the message. Any value outside 0 to 11 gives the LE-only device text.
     */
    public final int switching_field;

    public LogMessageSupplier(int type) {
        this.switching_field = type;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.switching_field) {
            case 0:
                return EarMicItem.logStopDetect();
            case 1:
                return EarVolumeItem.keyLog();
            case 2:
                return EarWearControlItem.describeChangeToBackground();
            case 3:
                int rpcFlags = HeadsetRpcMsgService.stableFlags;
                return "m_event_start.onBind";
            case 4:
                int discoveryFlags = ValroLixManager.DEFAULT_DISCOVERY_COUNT;
                return "onEarphoneConnected hasShowCapsule!";
            case 5:
                return "init, sMallMode = " + FeatureOptions.sellMode + ", sIsTablet = " + FeatureOptions.tabletSupport;
            case 6:
                AtomicInteger bindCount = MessengerClientHelper.bindCount;
                LinkedList pendingIds = MessengerClientHelper.getPendingIds();
                // The bind count, the pending ids and the pid are read when the logger calls get,
                // not when the supplier was created.
                return "bind id=" + MessengerClientHelper.pid + " count=" + bindCount + " codes=" + pendingIds;
            case 7:
                // concatWithInt receives the value from getIntLazy and the prefix text, in that
                // order.
                return SessionCallbacks.concatWithInt(MessengerServerHelper.getIntLazy(), "killMainProcess btEnabled oafVersion=");
            case 8:
                // Returns whatever isBasicFunctionsAllowed gives, rather than built text.
                return MelodyPreferences2.isBasicFunctionsAllowed();
            case 9:
                // Reads the process name stored in Logger2 at the time of the call.
                return "getProcessName Application " + Logger2.processName;
            case 10:
                return EarphoneControlProvider.getOnCreateLog();
            case 11:
                return "getCache filename=rev_geocoding";
            default:
                return "m_bt_le.isLeOnlyDevice = true, from BluetoothDevice.uuids ";
        }
    }
}
