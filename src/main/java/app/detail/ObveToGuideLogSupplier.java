/*
 * Lazily supplies text from the detail fragment: kind 0 returns the name of the fragment's device
 * through BluetoothHelper.getDeviceName, and any other kind returns the checkShowObveToGuide log
 * line with the view model's current state.
 */
package app.detail;

import app.async.BluetoothHelper;

import java.util.function.Supplier;

public final class ObveToGuideLogSupplier implements Supplier {
    public final int kind;
    public final DetailMainFragment fragment;

    public ObveToGuideLogSupplier(DetailMainFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return BluetoothHelper.getDeviceName(this.fragment.device);
            default:
                return "checkShowObveToGuide check show open multi connect guide. mViewModel.getDialogFlags() = " + this.fragment.viewModel.getState();
        }
    }
}
