package app.media.resources;

/**
 * Resource IDs embedded in this module.
 */
public final class ResourceIds {
    /**
     * Styleable attribute IDs.
     */
    public static final int[] attrs = { 0x7f040672 };
}
