package strings;

public final class KeyJoiner {
    private KeyJoiner() {
    }

    /** One map key for the three parts, joined with "_". */
    public static String join(Object first, Object second, Object third) {
        return first + "_" + second + "_" + third;
    }
}
