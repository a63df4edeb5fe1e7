/*
 * Handles the Boolean result of an asynchronous call for a MultiDeviceFragment. It acts only while
 * the fragment is added and its activity exists and is neither finishing nor destroyed. Mode 0
 * enables the device at the fragment's address when the result is true. Other modes show the
 * priority menu item only if the result is true and the priority switch is on.
 */
package app.multidevice;

import app.earphone3.ApiClient;

import java.util.function.BiConsumer;

public final class PriorityVisibilityConsumer implements BiConsumer {
    public final int mode;
    public final MultiDeviceFragment fragment;

    public PriorityVisibilityConsumer(MultiDeviceFragment multiDeviceFragment, int mode) {
        this.mode = mode;
        this.fragment = multiDeviceFragment;
    }

    @Override
    public final void accept(Object object, Object object2) {
        MultiDeviceFragment multiDeviceFragment;
        // The throwable argument is not read in either branch, and a null result throws when it is
        // unboxed in the boolean tests below.
        Boolean result = (Boolean) object;
        Throwable throwable = (Throwable) object2;
        switch (this.mode) {
            default: {
                MultiDeviceFragment multiDeviceFragment2 = this.fragment;
                // These checks skip every update once the screen is going away, so no view or
                // device call happens after the fragment is detached or its activity ends.
                if (multiDeviceFragment2.getActivity() == null) break;
                if (multiDeviceFragment2.getActivity().isFinishing()) break;
                if (multiDeviceFragment2.getActivity().isDestroyed()) break;
                if (!multiDeviceFragment2.isAdded()) break;
                MultiDeviceFragment multiDeviceFragment3 = this.fragment;
                if (result) {
                    multiDeviceFragment3.priorityMenuItem.setVisible(multiDeviceFragment3.prioritySwitch.isChecked());
                    break;
                }
                multiDeviceFragment3.priorityMenuItem.setVisible(false);
                break;
            }
            case 0: {
                MultiDeviceFragment multiDeviceFragment4 = this.fragment;
                if (multiDeviceFragment4.getActivity() == null) break;
                if (multiDeviceFragment4.getActivity().isFinishing()) break;
                if (multiDeviceFragment4.getActivity().isDestroyed()) break;
                if (!multiDeviceFragment4.isAdded()) break;
                // A false result leaves the device untouched; only true leads to setEnabled.
                if (!result) break;
                multiDeviceFragment = this.fragment;
                multiDeviceFragment.viewModel.getClass();
                ApiClient.getInstance().setEnabled(multiDeviceFragment.deviceAddress, true);
            }
        }
    }
}
