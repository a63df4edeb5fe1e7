package app.devicecard5

import bondrepo.AccountBondDeviceRepository
import app.async.MelodyThreads
import java.util.function.Consumer

/**
 * Takes the account's bound-device repository. Kind 1: the device cards of the
 * EarDeviceCardRepository owner are rebuilt whenever the account's bound devices change.
 */
class AccountBondConsumer(private val owner: Any, private val kind: Int) : Consumer<AccountBondDeviceRepository> {
    override fun accept(repository: AccountBondDeviceRepository) {
        when (kind) {
            1 -> {
                val cards = owner as EarDeviceCardRepository
                // observeForever must be called on the main thread.
                MelodyThreads.runOnMain {
                    repository.bondDevices.observeForever { cards.initBondDevices("accountBondDevices") }
                }
            }
        }
    }
}
