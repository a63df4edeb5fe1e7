/*
 * Append-only byte buffer that starts at 4096 bytes and grows by doubling, or to the exact size
 * needed when doubling is not enough.
 */
package collectlogs;

import app.melody.session.DispatchHandler;

import java.io.Serializable;

public final class GrowableByteBuffer implements Serializable {
    private static final long serialVersionUID = 4359112959512333L;
    public byte[] buffer = new byte[4096];
    /**
     * Number of valid bytes, and bytes from count onward are spare capacity.
     */
    public int count;

    /**
     * Copies the first length bytes of the array, always from offset 0, and throws
     * IndexOutOfBoundsException when length is negative or larger than the array.
     */
    public final void append2(int length, byte[] bytes) {
        if (bytes.length < 0 || length < 0 || length < 0 || length > bytes.length) {
            throw new IndexOutOfBoundsException(DispatchHandler.newLabelBuilder(length, "off: 0 len: ", " b.length: ").append(bytes.length).toString());
        }
        if (length != 0) {
            int newCount = this.count + length;
            if (newCount > this.buffer.length) {
                // With capacity 4096, count 4000 and length 200, newCount 4200 grows the buffer to
                // 8192, and from an empty buffer a length of 10000 grows it to 10000.
                byte[] grown = new byte[Math.max(this.buffer.length << 1, newCount)];
                System.arraycopy(this.buffer, 0, grown, 0, this.count);
                this.buffer = grown;
            }
            System.arraycopy(bytes, 0, this.buffer, this.count, length);
            this.count = newCount;
        }
    }
}
