/*
 * Turns a router boolean result into a call on one of five item types, keeping the owner and an
 * index for that call. Kind selects the type: 0 is HiQualityAudioItem, 3 DiagnosticItem, 5
 * FitDetectionItem, 6 GameSetItem, and any other value, including 1, 2 and 4,
 * HearingEnhancementItem. Each branch passes the same owner, index and result to that type's
 * static handleIndexedResult.
 */
package app.mapper2;

import app.bluetooth7.GoldHearingRouter;

import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem;
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem;
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem;
import com.oplus.melody.ui.component.detail.hearingenhancement.HearingEnhancementItem;
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;

/**
 * onResult needs the owner to be the item type chosen by kind.
 */
public final class ItemResultCallback implements GoldHearingRouter.ResultCallback {
    public final Object owner;
    public final int index;
    public final int kind;

    public ItemResultCallback(final Object owner, final int index, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onResult(final boolean b) {
        switch (kind) {
            case 0: {
                HiQualityAudioItem.handleIndexedResult((HiQualityAudioItem) owner, index, b);
                break;
            }
            case 3: {
                DiagnosticItem.handleIndexedResult((DiagnosticItem) owner, index, b);
                break;
            }
            case 5: {
                FitDetectionItem.handleIndexedResult((FitDetectionItem) owner, index, b);
                break;
            }
            case 6: {
                GameSetItem.handleIndexedResult((GameSetItem) owner, index, b);
                break;
            }
            // Kinds without a case of their own fall through to here, so for example kind 1 with a
            // HiQualityAudioItem owner throws ClassCastException instead of reaching case 0.
            default: {
                HearingEnhancementItem.handleIndexedResult((HearingEnhancementItem) owner, index, b);
                break;
            }
        }
    }
}
