package app.hearing3;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

/**
 * The failure end of a hearing detection command chain: kind 0 logs why sending a tested point
 * (setHearingDetectInfo) failed. The chain then ends with no value.
 */
public final class MelodyMediaSessionService2 implements Function<Throwable, Void> {
    public final int kind;

    public MelodyMediaSessionService2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Void apply(Throwable error) {
        switch (this.kind) {
            case 0:
                LogUtil2.error("HearingEnhancementDetectingFragmentV2", "setHearingDetectInfo", error);
                return null;
            default:
                throw new IllegalArgumentException("MelodyMediaSessionService2 kind " + this.kind);
        }
    }
}
