/*
 * Mutable holder for a byte array, its length and two flags; a new instance starts enabled and not
 * finished.
 */
package payload;

public final class ChunkBuffer {
    public boolean enabled = true;
    public boolean finished = false;
    public byte[] data;
    public int length;
}
