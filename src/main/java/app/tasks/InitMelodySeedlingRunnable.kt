package app.tasks

import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.util.SeedlingTool
import seedling.SeedlingManager

/**
 * Seedling start-up steps, by kind: 16 (no basic-function consent or permission, so no battery
 * state is observed) shows the default, disconnected data on every battery card that is shown.
 */
class InitMelodySeedlingRunnable(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            16 -> {
                val data = SeedlingManager.defaultJson()
                for (card in SeedlingManager.listeners) {
                    if (card.cardId == BATTERY_CARD_ID) {
                        SeedlingTool.updateData(card, data)
                    }
                }
            }
        }
    }

    companion object {
        /** The battery card's id (as in app.devicecard3.TaskRunnable). */
        private const val BATTERY_CARD_ID = 268454151
    }
}
