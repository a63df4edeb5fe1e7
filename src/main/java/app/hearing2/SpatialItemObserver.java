/*
 * Forwards LiveData updates to a SpatialAudioItem, choosing the static handler by kind. Kind 0
 * expects a String and passes it to applyStringValue. Any other kind expects a List and passes it
 * to applyListValue.
 */
package app.hearing2;

import androidx.lifecycle.Observer;

import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem;

import java.util.List;

public final class SpatialItemObserver implements Observer {
    public final int kind;
    public final SpatialAudioItem item;

    public SpatialItemObserver(SpatialAudioItem zendeDexItem, int kind) {
        this.kind = kind;
        this.item = zendeDexItem;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int kind = this.kind;
        SpatialAudioItem zendeDexItem = this.item;
        // A value of the wrong type for the kind fails its cast with ClassCastException.
        switch (kind) {
            case 0:
                SpatialAudioItem.applyStringValue(zendeDexItem, (String) obj);
                return;
            default:
                SpatialAudioItem.applyListValue(zendeDexItem, (List) obj);
                return;
        }
    }
}
