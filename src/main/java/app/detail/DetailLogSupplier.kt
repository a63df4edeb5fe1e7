package app.detail

import java.util.function.Supplier

/** Lazily built log text of the detail page; kind 1: the model name the page loaded for its device. */
class DetailLogSupplier(private val fragment: DetailMainFragment, private val kind: Int) : Supplier<String> {
    override fun get(): String =
        "loadDeviceInfo deviceModel = " + fragment.viewModel.deviceModel + ", deviceName = " + fragment.deviceName
}
