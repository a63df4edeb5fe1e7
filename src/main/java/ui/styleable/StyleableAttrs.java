/*
 * Declares ten public int arrays, filled once by the static initializer when the class is first
 * initialized. Within every array the values run in ascending order, with smaller values first.
 */
package ui.styleable;

public final class StyleableAttrs {
    public static final int[] ARC_ATTRS;
    public static final int[] CHECK_ATTRS;
    public static final int[] CONTAINER_ATTRS;
    public static final int[] ITEM_ATTRS;
    public static final int[] PANEL_ATTRS;
    public static final int[] PROGRESS_ATTRS;
    public static final int[] SEEKBAR_ATTRS;
    public static final int[] SWITCH_ATTRS;
    public static final int[] TITLE_ATTRS;
    public static final int[] VIEW_ATTRS;

    static {
        // 21 values; adding, removing or moving one shifts the index of every later entry.
        ITEM_ATTRS = new int[]{
                16842904,
                2130968638,
                2130968639,
                2130968750,
                2130968858,
                2130968886,
                2130969373,
                2130969683,
                2130969693,
                2130969729,
                2130969732,
                2130969787,
                2130969973,
                2130969986,
                2130970144,
                2130970309,
                2130970413,
                2130970414,
                2130970457,
                2130970560,
                2130970561
        };
        // The trailing comma after the last value is legal in a Java array initializer and adds no
        // element, so this array holds three values. SEEKBAR_ATTRS and VIEW_ATTRS use the same
        // form.
        SWITCH_ATTRS = new int[]{
                2130969262,
                2130969909,
                2130970820,
        };
        SEEKBAR_ATTRS = new int[]{
                2130968989,
                2130969009,
                2130969030,
        };
        // 21 values, the first two in the smaller range and the rest in the larger one, still
        // ascending.
        VIEW_ATTRS = new int[]{
                16842906,
                16843088,
                2130968891,
                2130968892,
                2130968975,
                2130968994,
                2130969161,
                2130969164,
                2130969172,
                2130969173,
                2130969174,
                2130969175,
                2130969176,
                2130969179,
                2130969196,
                2130969210,
                2130969211,
                2130969449,
                2130969450,
                2130970431,
                2130970444,
        };
        // Two consecutive values.
        ARC_ATTRS = new int[]{
                2130969288,
                2130969289
        };
        // Seven values in ascending order.
        PROGRESS_ATTRS = new int[]{
                2130968996,
                2130969205,
                2130969206,
                2130969372,
                2130969591,
                2130969977,
                2130970512
        };
        // Ascending order holds across all 20 values, including the runs of consecutive numbers.
        CONTAINER_ATTRS = new int[]{
                2130968699,
                2130968700,
                2130968702,
                2130968859,
                2130969950,
                2130969951,
                2130969952,
                2130969953,
                2130970143,
                2130970345,
                2130970346,
                2130970347,
                2130970348,
                2130970349,
                2130970350,
                2130970728,
                2130970729,
                2130970730,
                2130970731,
                2130970732
        };
        // 16843288 sits here at index 0 but in CHECK_ATTRS at index 1, so the same value has a
        // different position in each array.
        TITLE_ATTRS = new int[]{
                16843288,
                2130970124
        };
        CHECK_ATTRS = new int[]{
                16842804,
                16843288
        };
        // Seven values, ascending like the other arrays.
        PANEL_ATTRS = new int[]{
                2130969183,
                2130969252,
                2130969968,
                2130969969,
                2130970548,
                2130970849,
                2130970850
        };
    }
}
