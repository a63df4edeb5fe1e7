/*
 * Constant tables of integer resource ids, one array per component kind (base, banner, button,
 * card, tile, icon, chip), each paired with a corner table where one exists.
 */
package app.attrs;

public final class ThemeAttrs {
    public static final int[] baseAttrs = {2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130969221, 2130969595, 2130969877, 2130970219, 2130970255, 2130970520};
    /**
     * The banner, button, card and chip tables hold the same six ids in the same order; tile
     * differs only in its first id, and icon has its own first id followed by the next three
     * shared ids.
     */
    public static final int[] bannerAttrs = {2130969878, 2130969983, 2130970358, 2130970362, 2130970377, 2130970378};
    /**
     * All four corner tables hold the same two ids in the same order.
     */
    public static final int[] cornerAttrs = {2130970103, 2130970113};
    public static final int[] buttonAttrs = {2130969878, 2130969983, 2130970358, 2130970362, 2130970377, 2130970378};
    public static final int[] buttonCornerAttrs = {2130970103, 2130970113};
    public static final int[] cardAttrs = {2130969878, 2130969983, 2130970358, 2130970362, 2130970377, 2130970378};
    public static final int[] cardCornerAttrs = {2130970103, 2130970113};
    public static final int[] tileAttrs = {2130969263, 2130969983, 2130970358, 2130970362, 2130970377, 2130970378};
    public static final int[] iconAttrs = {2130969348, 2130969983, 2130970358, 2130970362};
    public static final int[] chipAttrs = {2130969878, 2130969983, 2130970358, 2130970362, 2130970377, 2130970378};
    public static final int[] chipCornerAttrs = {2130970103, 2130970113};
}
