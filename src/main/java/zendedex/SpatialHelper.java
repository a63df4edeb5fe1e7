package zendedex;

/**
 * Spatial audio helper of {@link ZendeDexManager}; the manager acts on active devices only once
 * init has created it.
 */
public final class SpatialHelper {
}
