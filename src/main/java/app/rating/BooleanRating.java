/*
 * Two-state rating that records whether a rating was given and, if so, whether it is a heart. It
 * serialises both flags into a Bundle under short string keys, and equality and hashing use the
 * same two fields so equal ratings hash alike.
 */
package app.rating;

import android.os.Bundle;

import java.util.Objects;

import androidx.media3.common.util.Util;

public final class BooleanRating extends RatingBase {
    public static final String FIELD_RATED;
    public static final String FIELD_HEART;
    public final boolean rated;
    public final boolean heart;

    static {
        String defaultString = Util.DEVICE_DEBUG_INFO;
        // Base-36 conversion turns 1 and 2 into the keys "1" and "2".
        FIELD_RATED = Integer.toString(1, 36);
        FIELD_HEART = Integer.toString(2, 36);
    }

    /**
     * Creates an unrated value; heart is false here and carries no meaning.
     */
    public BooleanRating() {
        this.rated = false;
        this.heart = false;
    }

    @Override
    public final boolean isRated() {
        return this.rated;
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Type tag 3 is written under the shared key so a reader can tell this kind apart before
        // reading the two flags.
        bundle.putInt(RatingBase.KEY_RATING_TYPE, 3);
        bundle.putBoolean(FIELD_RATED, this.rated);
        bundle.putBoolean(FIELD_HEART, this.heart);
        return bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BooleanRating)) {
            return false;
        }
        BooleanRating booleanRating = (BooleanRating) obj;
        return this.heart == booleanRating.heart && this.rated == booleanRating.rated;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Boolean.valueOf(this.rated), Boolean.valueOf(this.heart));
    }

    /**
     * Any rating built from a heart flag is marked rated, whether the flag is true or false.
     */
    public BooleanRating(boolean heart) {
        this.rated = true;
        this.heart = heart;
    }
}
