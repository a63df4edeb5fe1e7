/*
 * Posts a notification when an earphone reports a drop and its product config enables the
 * lost-device reminder. init subscribes with observeForeverDirect to the Bluetooth controller's
 * received data. It maps that data through a settings function into DropDetectionState values and
 * suppresses repeats with distinctUntilChanged. Each new state reaches onDropStateChanged, which
 * looks up the whitelist config and checks channel permission. It then posts a notification with a
 * cancel button and a button that opens the find-device screen.
 */
package app.resource

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.async.ClassRef
import app.async.LiveDataHelper
import app.bluetooth.BluetoothController
import app.bluetooth.RepositoryFactory
import app.devicecard.CommonLogSupplier
import app.devicecard4.WhitelistRepository
import app.feature.FeatureModule
import app.format.ReminderTextSupplier
import app.format.SummaryTextSupplier
import app.melody.settings.SettingsValueFunction
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.receiver.NotificationReceiver
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.NotificationButton
import com.oplus.melody.common.util.NotificationHelper

class DropDetectionManager : FeatureModule() {

    override fun init(context: Context) {
        LogUtil2.log("DropDetectionManager", "init")
        // switchMap swaps to the LiveData produced for each received value. Null states are
        // dropped in the observer, so onDropStateChanged only ever gets a non-null state.
        BluetoothController.getInstance().let { ctrl ->
            LiveDataHelper.observeForeverDirect(
                LiveDataHelper.distinctUntilChanged(LiveDataHelper.switchMapDirect(ctrl.getReceiveData()) { value ->
                    @Suppress("UNCHECKED_CAST")
                    (SettingsValueFunction(23).apply(value) as LiveData<DropDetectionState?>?)
                }),
                Observer<DropDetectionState?> { state -> state?.let(this::onDropStateChanged) }
            )
        }
    }

    private fun onDropStateChanged(state: DropDetectionState) {
        val config = WhitelistRepository.getInstance().getConfigById(state.productId, state.deviceName)
        // A missing config or function block falls back to 0 before conversion, which uses a false
        // default.
        val reminder = BooleanUtils.toBoolean(config?.function?.deviceLostRemind ?: 0, false)

        LogUtil2.logLazy("DropDetectionManager", CommonLogSupplier(state, reminder, 7))
        // The config flag and the drop flag must both be true. Otherwise the state is only logged.
        if (reminder && state.drop) {
            val context = AppContext.context

            // Without permission on the channel, the method returns before any intent is built.
            if (!NotificationHelper.hasPermission(context, "headset_channel")) {
                LogUtil2.log("DropDetectionManager", "notifyDrop no permission")
                return
            }

            // The cancel broadcast carries notification id 10107, the same id later passed to
            // notify. FLAG_UPDATE_CURRENT with request code 0 lets a later drop refresh the extras
            // of the existing pending intent.
            val cancelIntent = Intent(context, NotificationReceiver::class.java).also {
                it.action = "com.melody.notification.cancel"
                it.putExtra("notification_id", 10107)
            }.let { PendingIntent.getBroadcast(context, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) }

            // The activity class is looked up by name through ClassRef. The intent carries the
            // device address and name plus the same notification id.
            val activityIntent = ClassRef.forName("com.oplus.melody.ui.component.finddevice.FindDeviceActivity").let {
                Intent().apply { setClassName(context, it.clazz.name) }
                    .setFlags(268435456)
                    .putExtra("device_mac_info", state.address)
                    .putExtra("device_name", state.deviceName)
                    .putExtra("notification_id", 10107)
            }.let { PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) }

            // The buttons appear in array order: the resource-string button that fires the cancel
            // broadcast comes first, then the reminder-text button that opens the find-device
            // activity.
            NotificationHelper.notify(
                context,
                10107,
                "headset_channel",
                context.applicationInfo.icon,
                RepositoryFactory(4),
                SummaryTextSupplier(context, 1),
                null,
                0,
                arrayOf(
                    NotificationButton(title = ResourceStringSupplier(AppContext.application as MelodyApplication, 0), intent = cancelIntent),
                    NotificationButton(title = ReminderTextSupplier(context, 2), intent = activityIntent)
                )
            )
        }
    }
}
