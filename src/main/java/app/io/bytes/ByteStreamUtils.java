/*
 * Reads an entire InputStream into a single byte array. readAllBytes fills a queue of growing
 * chunks until read returns -1, and joinChunks then copies the filled bytes into an array of
 * exactly the total length. The input is capped at 2147483639 bytes; any byte beyond that raises
 * OutOfMemoryError.
 */
package app.io.bytes;

import com.google.common.primitives.Ints;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public final class ByteStreamUtils {
    static {
        new OutputStream() {
            @Override
            public String toString() {
                return "ByteStreams.nullOutputStream()";
            }

            @Override
            public void write(int b) {
            }

            @Override
            public void write(byte[] bytes) {
                bytes.getClass();
            }

            @Override
            public void write(byte[] bytes, int off, int len) {
                bytes.getClass();
                Preconditions.checkPositionIndexes(off, off + len, bytes.length);
            }
        };
    }

    /**
     * Copies the first size bytes of the queued chunks, in order, into one array. All chunks
     * except the last must be full, as readAllBytes leaves them. An empty queue gives an empty
     * array, and a first chunk of exactly size bytes is returned as is. Example: chunks of 128 and
     * 512 bytes with size 200 give a new array holding 128 bytes from the first chunk and 72 from
     * the second.
     */
    public static byte[] joinChunks(ArrayDeque arrayDeque, int size) {
        if (arrayDeque.isEmpty()) {
            return new byte[0];
        }
        byte[] remove = (byte[]) arrayDeque.remove();
        if (remove.length == size) {
            return remove;
        }
        int remaining = size - remove.length;
        byte[] copyOf = Arrays.copyOf(remove, size);
        int min;
        for (; remaining > 0; remaining -= min) {
            byte[] rb = (byte[]) arrayDeque.remove();
            min = Math.min(remaining, rb.length);
            System.arraycopy(rb, 0, copyOf, size - remaining, min);
        }
        return copyOf;
    }

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ArrayDeque arrayDeque = new ArrayDeque(20);
        // Starts at 128 bytes, because highestOneBit(0) is 0 and the max therefore picks 128.
        int chunkSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int total = 0;
        while (total < 2147483639) {
            int min = Math.min(chunkSize, 2147483639 - total);
            byte[] bArr = new byte[min];
            arrayDeque.add(bArr);
            int offset = 0;
            while (offset < min) {
                int read = inputStream.read(bArr, offset, min - offset);
                // An empty stream leaves one unused 128-byte chunk with total 0. joinChunks then
                // returns an empty array, because remaining starts negative.
                if (read == -1) {
                    return joinChunks(arrayDeque, total);
                }
                offset += read;
                total += read;
            }
            // Chunk sizes run 128, 512, 2048, 8192 and then double. saturatedCast keeps the size
            // from overflowing int.
            chunkSize = Ints.saturatedCast((long) chunkSize * (chunkSize < 4096 ? 4 : 2));
        }
        if (inputStream.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return joinChunks(arrayDeque, 2147483639);
    }
}
