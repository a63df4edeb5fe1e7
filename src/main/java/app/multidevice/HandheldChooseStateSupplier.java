/*
 * Supplies values for lazy debug logging about a MultiDeviceFragment, chosen by kind.
 */
package app.multidevice;

import app.ui.handler.LorveTroTask;

import com.oplus.melody.common.util.LogUtil;

import java.util.function.Supplier;

public final class HandheldChooseStateSupplier implements Supplier {
    public final int kind;
    public final MultiDeviceFragment fragment;

    public HandheldChooseStateSupplier(MultiDeviceFragment multiDeviceFragment, int kind) {
        this.kind = kind;
        this.fragment = multiDeviceFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                // Kind 0 checks whether unpairing is supported for the fragment's address, logs
                // the answer lazily, and returns it boxed as a Boolean.
                boolean supported = MultiDeviceFragment.isFunctionSupported(this.fragment.mAddress, "unpairDevice");
                LogUtil.debugLazy("MultipleDevicesConnectionFragmentV2", new LorveTroTask(9, supported));
                return Boolean.valueOf(supported);
            default:
                // Any other kind builds a message from the fragment's mIsPriorityAuto, read when
                // get runs and not when the supplier was created.
                return "getHandheldChooseStates mIsPriorityAuto = " + this.fragment.mIsPriorityAuto;
        }
    }
}
