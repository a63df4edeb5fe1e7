/*
 * Ties a SoundItemAdapter to its host's lifecycle. On resume it logs and calls refresh, on destroy
 * it logs and calls syncDownloads with null, and other events have no effect.
 */
package app.soundcategory;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.oplus.melody.common.util.LogUtil2;

public final class SoundItemLifecycleObserver implements LifecycleEventObserver {
    public final SoundItemAdapter adapter;

    public SoundItemLifecycleObserver(SoundItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        SoundItemAdapter adapter = this.adapter;
        switch (event) {
            case ON_RESUME:
                LogUtil2.log("SoundItemAdapter", "fragment ON_RESUME");
                adapter.refresh();
                return;
            case ON_DESTROY:
                LogUtil2.log("SoundItemAdapter", "fragment ON_DESTROY");
                adapter.syncDownloads(null);
                return;
            // Create, start, pause and stop are ignored, so each pause-and-resume cycle refreshes
            // the adapter again.
            default:
        }
    }
}
