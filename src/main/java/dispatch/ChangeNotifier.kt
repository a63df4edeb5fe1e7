package dispatch

/**
 * Tells [observer] of a change. Each notice is queued as a Pending, which DispatchRunnable(0)
 * delivers.
 */
class ChangeNotifier(@JvmField val observer: Observer) {

    fun interface Observer {
        fun onChanged()
    }

    /** One queued notice; `this$0` is the notifier it belongs to. */
    class Pending(@JvmField val `this$0`: ChangeNotifier)

    fun notifyChanged(): Runnable = DispatchRunnable(0, Pending(this))
}
