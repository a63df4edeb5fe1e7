/*
 * Holds a fixed array of four attribute resource IDs as a static constant.
 */
package app.resources;

public final class AttrIds {
    public static final int[] attrIds = {2130969059, 2130969359, 2130969643, 2130970451};
}
