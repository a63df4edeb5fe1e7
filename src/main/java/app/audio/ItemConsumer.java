/*
 * Two completion callbacks in one BiConsumer that receives a result and a failure. Kind 0 stores
 * value as a ConnectStateTask's status whether or not a failure occurred. Any other kind passes
 * value, the loaded list and the error to HearingEnhancementItem.onListLoaded.
 */
package app.audio;

import com.oplus.melody.ui.component.detail.hearingenhancement.HearingEnhancementItem;

import java.util.List;
import java.util.function.BiConsumer;

public final class ItemConsumer implements BiConsumer {
    public final int kind;
    public final Object owner;
    public final int value;

    public ItemConsumer(Object owner, int value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void accept(Object result, Object failure) {
        switch (this.kind) {
            case 0:
                Void ignored = (Void) result;
                Throwable error = (Throwable) failure;
                ((ConnectStateTask) this.owner).status = this.value;
                return;
            default:
                List list = (List) result;
                Throwable listError = (Throwable) failure;
                HearingEnhancementItem.onListLoaded((HearingEnhancementItem) this.owner, this.value, list, listError);
                return;
        }
    }
}
