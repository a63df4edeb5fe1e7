/*
 * Parses a delivered config File into a DeviceState and logs the path and source id through a
 * lazily built message. It then pushes the parsed state into the view model's deviceStateData, so
 * anything observing that data receives the new state.
 */
package app.control;

import app.ai.helpers.ZipConfigUtils;
import app.settings.resource.DeviceState;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.control.EarControlViewModel;

import java.io.File;
import java.util.function.Consumer;

public final class ConfigFileConsumer implements Consumer {
    public final String path;
    public final int sourceId;
    public final EarControlViewModel viewModel;

    public ConfigFileConsumer(EarControlViewModel earControlViewModel, String str, int sourceId) {
        this.viewModel = earControlViewModel;
        this.path = str;
        this.sourceId = sourceId;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        File file = (File) obj;
        EarControlViewModel earControlViewModel = this.viewModel;
        DeviceState deviceState = ZipConfigUtils.parseConfig(file, DeviceState.class);
        LogUtil2.debug("EarControlViewModel", new DeviceCommandSupplier(this.path, this.sourceId, 0));
        // The parse result is published as it is, with no check, after the log line.
        earControlViewModel.deviceStateData.update(deviceState);
    }
}
