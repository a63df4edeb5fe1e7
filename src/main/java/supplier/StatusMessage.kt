package supplier

import app.guide.CommandStatus
import java.util.function.Supplier

/** Lazily built log text about a guide command; kind 21: the command the guide sound handles. */
class StatusMessage(private val kind: Int, private val status: CommandStatus) : Supplier<String> {
    override fun get(): String = "onEvent $status"
}
