package app.rating;

import android.os.Bundle;

/**
 * A media item's rating as a bundle carries it: the rating type under KEY_RATING_TYPE and the
 * fields of that kind.
 */
public abstract class RatingBase {
    /** Base-36 "0", the bundle key of the rating type. */
    public static final String KEY_RATING_TYPE = Integer.toString(0, 36);

    /** Whether a rating was given at all. */
    public abstract boolean isRated();

    public abstract Bundle toBundle();
}
