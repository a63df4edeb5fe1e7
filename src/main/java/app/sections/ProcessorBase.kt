package app.sections

/**
 * Base of the processors that work for one device (the upgrade processor): the address of the
 * device they work for.
 */
abstract class ProcessorBase {
    @JvmField
    var deviceAddress: String? = null
}
