package app.mapper2;

import Mb.y_2;

import app.func.p_2;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;

/**
 * kind 0 expects (EarphoneDTO, Throwable). Any other kind expects (y_2, Throwable). An argument of
 * the wrong type fails at the cast with ClassCastException.
 */
public final class HiQualityResultHandler implements p_2 {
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
                final EarphoneDTO earphoneDTO = (EarphoneDTO)o;
                final Throwable t = (Throwable)o2;
                return HiQualityAudioItem.handleEarphoneResult(item, earphoneDTO, t);
            }
            default: {
                final y_2 value = (y_2)o;
                final Throwable t2 = (Throwable)o2;
                return HiQualityAudioItem.handleCompletionResult(item, value, t2);
            }
        }
    }
}
