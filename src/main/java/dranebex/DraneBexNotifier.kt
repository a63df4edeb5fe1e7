/*
 * A feature module that turns clean-tip data into a headset notification. init subscribes a
 * DraneBexObserver of type 0 to the clean manager's data and keeps the returned record, so that
 * terminate can remove it on the main thread. The observer calls notifyCleanTip for the chosen
 * address. notifyCleanTip checks the channel permission and builds an optional tap intent. It then
 * posts the notification, reports the tip to the clean manager, and tracks an event when the
 * repository knows the earphone.
 */
package dranebex

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData

import app.async.ClassRef
import app.async.LiveDataHelper
import app.async.LiveDataRecord
import app.bluetooth.RepositoryFactory
import app.dranebex.DraneBexCleanManager
import app.feature.FeatureModule
import app.format.SummaryTextSupplier
import app.firmware.upgrade.MessageSupplier
import app.util.SharedUtils
import app.devicecard4.WhitelistRepository
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.util.NotificationHelper
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils

class DraneBexNotifier : FeatureModule() {

    /**
     * This is null until init runs, so calling terminate first only runs the superclass cleanup.
     */
    private var cleanTipSubscription: LiveDataRecord<Any?>? = null

    override fun init(context: Context) {
        LogUtil.log(TAG, "init")
        // The returned record is the only handle for removing this observer later.
        cleanTipSubscription =
            LiveDataHelper.observeForeverDirect(
                DraneBexCleanManager.Holder.getInstance().getCleanData() as LiveData<Any?>,
                DraneBexObserver(0, this)
            )
    }

    override fun terminate() {
        super.terminate()
        cleanTipSubscription?.removeObserverOnMainThread()
    }

    companion object {
        internal const val TAG = "DraneBexNotifyManager"

        @JvmStatic
        fun notifyCleanTip(addr: String) {
            val context = AppContext.context
            // Without permission, nothing else runs: no notification is posted, the manager is not
            // updated and nothing is tracked.
            if (!NotificationHelper.hasPermission(context, "headset_channel")) {
                LogUtil.log(TAG, "notifyCleanTip no permission")
                return
            }

            // The lookup may find no class, and then the notification is posted without a tap
            // action.
            val reference = ClassRef.find("com.oplus.melody.ui.component.detail.cleandirty.CleanDirtyActivity")
            val whitelist = WhitelistRepository.getInstance().getConfigByName(addr)
            // Only a config whose cleanGuide equals 1 enables the tap action; a missing config or
            // any other value leaves pendingIntent null.
            val hasFunction = whitelist?.function?.cleanGuide == 1
            val clazz = reference?.clazz

            var pendingIntent: PendingIntent? = null
            if (hasFunction && clazz != null) {
                val intent = Intent().apply {
                    setClassName(context, clazz.name)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("address", addr)
                }
                // The request code and intent are the same on every call, so FLAG_UPDATE_CURRENT
                // reuses the existing PendingIntent and replaces its address extra with the newest
                // one.
                pendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            LogUtil.logLazy(TAG, MessageSupplier(1, clazz, kotlin.jvm.internal.Ref.ObjectRef<PendingIntent?>().apply { element = pendingIntent }, hasFunction))

            NotificationHelper.notify(
                context,
                2001,
                "headset_channel",
                context.applicationInfo.icon,
                RepositoryFactory(4),
                SummaryTextSupplier(context, 2),
                pendingIntent,
                16,
                null
            )

            // This runs even when no tap action was built.
            DraneBexCleanManager.Holder.getInstance().onTipDataUpdated(addr)

            val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(addr)
            // Tracking is skipped when the repository has no earphone for the address.
            if (earphone != null) {
                SharedUtils.trackDraneBex(1, earphone.productId, addr, EarphoneUtils.getTrackInfo(earphone))
            }
        }
    }
}
