/*
 * Fixed integer id arrays for one attribute and two styles.
 */
package app.startup;

public final class IdResources {
    public static final int[] attrIds = {2130970229};
    public static final int[] styleIds = {2130970245, 2130970246};
}
