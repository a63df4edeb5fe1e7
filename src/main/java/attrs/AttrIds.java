/*
 * Holds two constant integer arrays exposed as public static tables for other code.
 */
package attrs;

public final class AttrIds {
    public static final int[] sizeAttrs = {2130969170, 2130969184, 2130969185, 2130969186, 2130969209, 2130969228, 2130969230, 2130969235, 2130969315, 2130969557};
    public static final int[] colorAttrs = {2130969229, 2130969234, 2130970130};
}
