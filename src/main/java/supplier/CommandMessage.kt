package supplier

import app.guide.CommandStatus
import java.util.function.Supplier

/** Lazily built log text about a guide command; kind 22: a command for another function type. */
class CommandMessage(private val kind: Int, private val status: CommandStatus) : Supplier<String> {
    override fun get(): String = "onEvent ignored, other function type: $status"
}
