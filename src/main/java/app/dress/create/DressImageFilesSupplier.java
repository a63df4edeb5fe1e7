/*
 * Mode 0 builds the "applyDress mDressId:" log text. Any other mode finds the box and buds images
 * of the view model's product and color. It reads the dress resource stored in the color
 * directory, walks discovery states down to the connected state, and resolves each image path
 * against that directory.
 */
package app.dress.create;

import app.qualifier.AcLog;
import app.settings.resource.ConnectedState;
import app.settings.resource.DiscoveryStates;
import app.settings.resource.DressResource;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.ui.component.detail.dress.custom.CustomDressViewModel;

import java.io.File;
import java.util.function.Supplier;

public final class DressImageFilesSupplier implements Supplier {
    public final int mode;
    public final CustomDressViewModel viewModel;

    public DressImageFilesSupplier(CustomDressViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.mode) {
            case 0:
                return SettingsValueFunction.concat("applyDress mDressId:", this.viewModel.mDressId);
            default:
                CustomDressViewModel customDressViewModel = this.viewModel;
                // The directory is taken from the view model's current product and color ids, and
                // it is both read for the resource and used as the base for image paths.
                File dir = AcLog.getColorDir(customDressViewModel.mProductId, customDressViewModel.mColorId);
                // [0] box image, [1] buds image; entries stay null when missing
                File[] files = new File[2];
                // When no resource is read, or a discovery state or connected state is missing,
                // both slots stay null.
                DressResource resource = AcLog.readDressResource(dir);
                if (resource != null) {
                    DiscoveryStates discoveryStates = resource.getDiscoveryStates();
                    if (discoveryStates != null) {
                        ConnectedState connectedState = discoveryStates.getConnectedState();
                        if (connectedState != null) {
                            String boxPath = connectedState.getBoxImageRes().getPath();
                            if (boxPath != null) {
                                // The stored path is resolved relative to the color directory, so
                                // it stays valid only while that directory is in place.
                                files[0] = AcLog.resolve(dir, boxPath);
                            }
                            String budsPath = connectedState.getBudsImageRes().getPath();
                            if (budsPath != null) {
                                files[1] = AcLog.resolve(dir, budsPath);
                            }
                        }
                    }
                }
                // The array always has length 2, so callers must check each slot for null rather
                // than the array length.
                return files;
        }
    }
}
