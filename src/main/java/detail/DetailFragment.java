package detail;

/**
 * The detail screen's class as the diagnosis consumers name it: only its stability marker is read,
 * as for CustomDressActivity and HearingEnhancementActivity.
 */
public final class DetailFragment {
    public static final int stableFlag = 0;

    private DetailFragment() {
    }
}
