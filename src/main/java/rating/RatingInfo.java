package rating;

/**
 * Whether the user has rated the app; onSetRating logs it.
 */
public final class RatingInfo {
    private final boolean rated;

    public RatingInfo(boolean rated) {
        this.rated = rated;
    }

    public boolean isRated() {
        return this.rated;
    }

    @Override
    public String toString() {
        return "RatingInfo{rated=" + this.rated + "}";
    }
}
