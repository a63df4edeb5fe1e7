package formatting;

/** Log text of two counts, e.g. join("size: ", 2, 5, ", total: ") gives "size: 2, total: 5". */
public final class CountText {
    private CountText() {
    }

    public static String join(String prefix, int first, int second, String middle) {
        return prefix + first + middle + second;
    }
}
