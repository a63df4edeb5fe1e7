package callbacks

/**
 * Where a request logger writes its lines, one message each.
 */
interface Callback {
    fun F(msg: String)
}
