package app.feature;

/**
 * The noise-control entries whose changes are tracked; value is the function id reported with
 * the melody_fun_click event. NoiseReductionUtils picks one by the screen the change came from
 * ("detail", "card", "assistant", "one_space").
 */
public enum FeatureType {
    NOISE_REDUCE(1),
    CARD_NOISE_REDUCE(2),
    ASSISTANT_NOISE_REDUCE(3),
    ONE_SPACE_NOISE_REDUCE(4);

    public final int value;

    FeatureType(int value) {
        this.value = value;
    }
}
