// Stand-in for the backup SDK's BRPluginHandler (vendor SDK, not served): the plugin's channel back to the backup host.
package com.oplus.backup.sdk.component;

import android.os.Bundle;

public interface BRPluginHandler {
    /** Reports progress (see ProgressHelper for the keys) to the backup host. */
    void updateProgress(Bundle progress);
}
