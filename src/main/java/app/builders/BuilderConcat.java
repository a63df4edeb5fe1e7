package app.builders;

/**
 * Builds log texts piece by piece, for texts that get more appended after.
 */
public final class BuilderConcat {
    private BuilderConcat() {
    }

    /** A builder holding the five parts one after another. */
    public static StringBuilder joinToBuilder(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }
}
