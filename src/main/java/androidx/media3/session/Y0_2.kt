/*
 * Runs one command from a controller against the session. If stubImpl.l rejects the controller and
 * command, result -4 is sent and nothing else happens. Commands 7 and 9 act on the player here,
 * and only command 7 ends with a direct result of 1. Every other command, 9 included, is then
 * passed to stubImpl.b.
 */
package androidx.media3.session

import com.oplus.melody.app.discovery.DiscoveryLogSupplier
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseFlagSupplier

class Y0_2(
    @JvmField val sessionHolder: b1_2,
    @JvmField val controllerInfo: f0_2.d_2,
    @JvmField val command: Int,
    @JvmField val session: k0_2,
    @JvmField val sequence: Int,
    @JvmField val callback: b1_2.e_2,
) : Runnable {

    override fun run() {
        val ownerStub = sessionHolder
        val stubImpl = ownerStub.b

        if (!stubImpl.l(controllerInfo, command)) {
            // Controller may not run this command
            b1_2.h(session, controllerInfo, sequence, m1_2(-4))
            return
        }

        val controller = session.v(controllerInfo)
        val handler = session.e

        LogUtil2.debug("MelodyMediaSessionService", DiscoveryLogSupplier(command, 24))

        val handlerOuter = handler.outer
        // Stays 0 unless this method fully handles the command. When non-zero it is sent as the
        // result code.
        var handled = 0

        when (command) {
            7 -> {
                val player = handlerOuter.player
                val wasPlaying = player.l()
                LogUtil2.debug("MelodyMediaSessionService", PersonalNoiseFlagSupplier(2, wasPlaying))
                // u runs only when l reported true, and play follows only when q is false.
                if (wasPlaying) {
                    handlerOuter.player.u()
                }
                val state = handlerOuter.player
                if (!state.q()) {
                    handlerOuter.player.play()
                }
                // Only command 7 sets handled. Command 9 calls play when q is false but still
                // falls through to stubImpl.b below.
                handled = 1
            }

            9 -> {
                val player = handlerOuter.player
                if (!player.q()) {
                    handlerOuter.player.play()
                }
            }
        }

        if (handled != 0) {
            // Handled by the service: report the result to the controller.
            b1_2.h(session, controllerInfo, sequence, m1_2(handled))
            return
        }

        val ackCallback = callback
        // Command 27 is acknowledged through the callback at once, before b receives a new Z0_2.
        // Every other command is acknowledged only when b runs the lambda below.
        if (command == 27) {
            ackCallback.f(session, controllerInfo, sequence)
            stubImpl.b(controllerInfo, command, Z0_2())
            return
        }

        stubImpl.b(controllerInfo, command) {
            ackCallback.f(session, controllerInfo, sequence)
        }
    }
}
