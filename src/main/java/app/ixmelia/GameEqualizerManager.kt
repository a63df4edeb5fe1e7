/*
 * Sends earphone commands as watched apps enter or leave the foreground. DeviceInfoObserver tracks
 * addresses that are connected, capable and have a non-empty package whitelist in
 * pendingAddresses, drops them on disconnect, and adds or removes foreAppListener depending on
 * whether any remain. Foreground events, from ForeAppManager or appSwitchObserver, go through
 * handleAppEnter and handleAppExit. These send sendPairCommand(1, 1, …) or (1, 0, …) to each
 * pending address whose package list holds the app. mObservePkgList is lateinit, so it must be
 * assigned before the observer first registers the listener.
 */
package app.ixmelia

import android.content.Context
import androidx.collection.ArraySet
import androidx.lifecycle.Observer
import app.action.AddressMessageSupplier
import app.action.LogMessageSupplier
import app.bluetooth8.IxmeLiaHelper
import app.callbacks.KeyedTaskSupplier
import app.di.modules.CoreModuleDefinitions
import app.di.modules.FeatureModuleDefinitions
import app.feature.FeatureModule
import app.guide.sound.DispatchLambda
import app.logging2.LogMessageSupplier2
import app.mapper.WhitelistManager
import app.tasks.ActionDispatcher
import app.tutorial.ActionConsumer
import app.tutorial.CommandSupplier
import com.oplus.melody.alive.component.ixmelia.GameEqualizerViewModel
import com.oplus.melody.common.addon.MelodyAppEnterInfo
import com.oplus.melody.common.addon.MelodyAppExitInfo
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import gamesound.ForeAppManager
import java.util.concurrent.CompletableFuture

class GameEqualizerManager : FeatureModule() {

	/**
	 * When true, the observer keeps tracking addresses but no longer adds or removes the
	 * foreground listener.
	 */
	internal var released = false
	private val viewModel = GameEqualizerViewModel()
	/**
	 * Addresses that passed the capability and whitelist check. The set allows no duplicates, and
	 * the observer reads it to decide whether to resend.
	 */
	private val pendingAddresses = ArraySet<String>()
	/**
	 * Only one future is held for all addresses, so each new enter or exit send cancels whichever
	 * request came before it.
	 */
	private var pendingRequest: CompletableFuture<EarphoneAddressStatus>? = null

	internal lateinit var mObservePkgList: List<String>

	/**
	 * Only app-level enter and exit act; the activity-level callbacks do nothing.
	 */
	internal val appSwitchObserver = object : MelodyOnAppSwitchObserver {
		override fun onAppEnter(info: MelodyAppEnterInfo) {
			LogUtil2.log(TAG, AppEnterMessage(info, 0))
			handleAppEnter(info.targetName)
		}

		override fun onActivityEnter(info: MelodyAppEnterInfo) {
		}

		override fun onAppExit(info: MelodyAppExitInfo) {
			LogUtil2.log(TAG, AppExitMessage(info, 0))
			handleAppExit(info.targetName)
		}

		override fun onActivityExit(info: MelodyAppExitInfo) {
		}
	}

	/**
	 * Addresses with no package list are skipped. Example: if pendingAddresses holds A and B and
	 * only A's list contains pkgName, one command (1, 1, A) is sent.
	 */
	fun handleAppEnter(pkgName: String) {
		for (address in pendingAddresses) {
			val packageNames = IxmeLiaHelper.getIxmeLiaPackages(address)
			if (packageNames?.contains(pkgName) == true) {
				LogUtil2.log(TAG, LogMessageSupplier(address, 15))
				pendingRequest?.cancel(true)
				val future = EarphoneRepository2.getInstance()
					.sendPairCommand(1, 1, address)
				pendingRequest = future
				future?.whenComplete(ActionConsumer(11, FeatureModuleDefinitions(8)))
			}
		}
	}

	/**
	 * Mirrors handleAppEnter with 0 as the second command argument.
	 */
	fun handleAppExit(pkgName: String) {
		for (address in pendingAddresses) {
			val packageNames = IxmeLiaHelper.getIxmeLiaPackages(address)
			if (packageNames?.contains(pkgName) == true) {
				LogUtil2.log(TAG, AddressMessageSupplier(address, 13))
				pendingRequest?.cancel(true)
				val future = EarphoneRepository2.getInstance()
					.sendPairCommand(1, 0, address)
				pendingRequest = future
				future?.whenComplete(app.events2.ActionConsumer(10, CoreModuleDefinitions(9)))
			}
		}
	}

	/**
	 * A null foreground package returns early; background events always go to handleAppExit.
	 */
	private val foreAppListener = object : ForeAppManager.ForeAppListener {
		override fun onForeground(packageName: String?) {
			// A foreground change without a package name has no game to check.
			val topApp = packageName ?: return
			LogUtil2.log(TAG, KeyedTaskSupplier(topApp, 18))
			handleAppEnter(topApp)
		}

		override fun onBackground(pkgName: String) {
			LogUtil2.log(TAG, LogMessageSupplier(pkgName, 16))
			handleAppExit(pkgName)
		}
	}

	/**
	 * Only schedules a background supplier and passes its result to a dispatcher holding this
	 * manager and the context; it sends no commands itself.
	 */
	override fun init(context: Context) {
		CompletableFuture.supplyAsync(CommandSupplier(12))
			.thenAccept(ActionDispatcher(5, DispatchLambda(1, this, context)))
	}

	/**
	 * Holds the manager so it can update pendingAddresses and the listener registration from
	 * device events.
	 */
	class DeviceInfoObserver(private val it: GameEqualizerManager) : Observer<GameEqualizerVO?> {
		// The mapper gives null for an event that carries no device info (a set command's answer,
		// the handheld list): there is nothing to check then.
		override fun onChanged(deviceState: GameEqualizerVO?) {
			deviceState ?: return
			val address = deviceState.address
			// The pending check stops a device that reports again while connected from being
			// checked and sent to twice.
			if (deviceState.connected && deviceState.hasCapability && !it.pendingAddresses.contains(address)) {
				val whitelist = WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfig(address)
				val function = whitelist?.function
				// If no whitelist or package list exists, the address is not added, so the next
				// event for it checks again.
				if (function != null && !AppContext.isEmpty(function.ixmeLiaPkgList)) {
					// Added before the top app is checked, so later foreground changes are handled
					// even when nothing is sent now.
					it.pendingAddresses.add(address)
					val componentName = DeviceUtils.getTopComponentName()
					val appName = componentName?.packageName
					val ixmeLiaPackages = IxmeLiaHelper.getIxmeLiaPackages(address)
					// A listed app that is already on top produces no enter event, so the command
					// is sent here. This send is not stored in pendingRequest.
					if (ixmeLiaPackages?.contains(appName) == true) {
						LogUtil2.log(GameEqualizerManager.TAG, app.bluetooth.leaudio.LogMessageSupplier(14, deviceState))
						EarphoneRepository2.getInstance()
							.sendPairCommand(1, 1, address)
					}
				}
			}
			// A disconnect only stops tracking the address; no exit command is sent.
			if (!deviceState.connected && it.pendingAddresses.contains(address)) {
				it.pendingAddresses.remove(address)
				LogUtil2.log(GameEqualizerManager.TAG, LogMessageSupplier2(5, deviceState))
			}
			if (!it.released) {
				val listener = it.foreAppListener
				// The listener is added again on every event while any address is pending, not
				// only when the first one arrives.
				if (it.pendingAddresses.size > 0) {
					ForeAppManager.InstanceHolder.INSTANCE.addListener(
						listener,
						it.mObservePkgList
					)
				} else if (ForeAppManager.InstanceHolder.INSTANCE.listeners.containsKey(listener)) {
					// No capable device left: stop watching foreground apps
					LogUtil2.log(
						"ForeAppManager",
						app.melody.dispatch.LogMessageSupplier(
							12,
							listener,
							ForeAppManager.InstanceHolder.INSTANCE
						)
					)
					// Taken out of the listeners map directly, after logging.
					ForeAppManager.InstanceHolder.INSTANCE.listeners.remove(listener)
				}
			}
		}
	}

	companion object {
		private const val TAG = "GameEqualizerManager"
	}
}
