/*
 * Holds three static int arrays of attribute resource ids, with eleven, three and four entries.
 * The entries stay in the order listed, and final fixes only each array reference.
 */
package app.theme2;

public final class AttrIdArrays {
    public static final int[] mainAttrIds = new int[]{
        0x10100AF,
        0x7F04017D,
        0x7F04017E,
        0x7F040439,
        0x7F04051F,
        0x7F04056E,
        0x7F040574,
        0x7F040577,
        0x7F04057D,
        0x7F040584,
        0x7F0408D9
    };
    public static final int[] secondaryAttrIds = new int[]{
        0x7F040128,
        0x7F04066A,
        0x7F040672
    };
    public static final int[] tertiaryAttrIds = new int[]{
        0x7F0400B4,
        0x7F0400B8,
        0x7F04050C,
        0x7F0408C3
    };
}
