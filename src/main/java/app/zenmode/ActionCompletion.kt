package app.zenmode

import app.func.TwoArgFunction
import java.util.function.BiConsumer

/**
 * Completion of a command future: hands the result and the error on to the action that handles
 * them. The kind tells the command (2 the LE audio command, 3 setFunction).
 */
class ActionCompletion(
    private val action: TwoArgFunction,
    private val kind: Int
) : BiConsumer<Any?, Throwable?> {
    override fun accept(result: Any?, error: Throwable?) {
        action.invoke(result, error)
    }
}
