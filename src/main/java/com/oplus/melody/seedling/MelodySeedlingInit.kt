/*
 * Connects the widget and headset data to SeedlingManager at module init. If basic functions are
 * allowed and permission is held, changes to the widget state feed BatteryWidgetObserver.
 * Otherwise it logs and queues InitMelodySeedlingRunnable(16) on the serial executor. In both
 * cases, Bluetooth receive data is mapped to headset states, and after nulls and repeats are
 * dropped, the rest are observed by HeadsetObserver.
 */
package com.oplus.melody.seedling

import android.content.Context
import app.ai.helpers.MelodyPreferences2
import app.async.MelodyThreads
import app.async.distinctUntilChanged
import app.async.observeForeverSafely
import app.async.LiveDataHelper
import app.bluetooth.BluetoothController
import app.feature.FeatureModule
import seedling.BatteryWidgetObserver
import seedling.HeadsetObserver
import seedling.SeedlingHeadsetState
import androidx.lifecycle.LiveData
import seedling.SeedlingManager
import app.tasks.InitMelodySeedlingRunnable
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.util.PermissionUtils
import n0.EarphoneStateMapper
import java.util.function.Function

class MelodySeedlingInit : FeatureModule() {

    override fun init(context: Context) {
        LogUtil.debug(TAG, "init")
        // This is the same consent-and-permission check that updateWidgetData uses to decide
        // between real and default card data.
        if (MelodyPreferences2.isBasicFunctionsAllowed() && PermissionUtils.hasPermission()) {
            // Repeated equal widget states are dropped, so BatteryWidgetObserver only sees actual
            // changes.
            SeedlingManager.widgetState.distinctUntilChanged().observeForeverSafely(BatteryWidgetObserver(SeedlingManager))
        } else {
            LogUtil.debug("MelodySeedlingManager", "no accepted basic function")
            MelodyThreads.serialThread().execute(InitMelodySeedlingRunnable(16))
        }
        // Headset data is observed regardless of consent. The mapping runs on the serial thread
        // and repeated values are dropped.
        // EarphoneStateMapper(9) gives a SeedlingHeadsetState, or null.
        @Suppress("UNCHECKED_CAST")
        val headsetStates = LiveDataHelper.transformOnExecutor(BluetoothController.getInstance().getReceiveData(), MelodyThreads.serialThread(), Function<Any?, Any?>(EarphoneStateMapper(9)::apply)) as LiveData<SeedlingHeadsetState?>
        // Events that carry no headset state (null) are left out.
        (LiveDataHelper.filter(headsetStates) { it != null } as LiveData<SeedlingHeadsetState>).distinctUntilChanged().observeForeverSafely(HeadsetObserver(SeedlingManager))
    }

    companion object {

        const val TAG = "MelodySeedlingInit"
    }
}
