package chart;

/**
 * Holds the label positions a {@link LimitLine} can take.
 */
public final class ControllerRegistry {

    private ControllerRegistry() {
    }

    /** Where a limit line draws its label; DEFAULT is the line's own default place. */
    public enum LabelPosition {
        DEFAULT
    }
}
