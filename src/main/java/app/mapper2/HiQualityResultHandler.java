/*
 * Adapts two HiQualityAudioItem result handlers to a two-argument function so they can be passed
 * where a result-and-error callback is expected. Kind 0 forwards an earphone result to
 * handleEarphoneResult, and any other kind forwards a completion value to handleCompletionResult,
 * with the stored item and the error in both cases.
 */
package app.mapper2;

import kotlin.Unit;

import app.func.TwoArgFunction;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;

/**
 * kind 0 expects (EarphoneDTO, Throwable). Any other kind expects (Unit, Throwable). An argument of
 * the wrong type fails at the cast with ClassCastException.
 */
public final class HiQualityResultHandler implements TwoArgFunction {
    public final HiQualityAudioItem item;
    public final int kind;

    public HiQualityResultHandler(final HiQualityAudioItem hiQualityAudioItem, final int kind) {
        this.kind = kind;
        this.item = hiQualityAudioItem;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (kind) {
            case 0: {
                // Casting null succeeds in Java, so a missing DTO or a null error reaches the
                // handler as null instead of failing here.
                final EarphoneDTO earphoneDTO = (EarphoneDTO)o;
                final Throwable error = (Throwable)o2;
                return HiQualityAudioItem.handleEarphoneResult(item, earphoneDTO, error);
            }
            default: {
                final Unit value = (Unit)o;
                final Throwable error = (Throwable)o2;
                return HiQualityAudioItem.handleCompletionResult(item, value, error);
            }
        }
    }
}
