package app.mode

/** Applies a mode code to an earphone; a [Request] carries the code and the earphone's address. */
interface ModeSwitcher {
    fun applyMode(code: Int, address: String?)

    class Request(@JvmField val code: Int, @JvmField val address: String?)
}
