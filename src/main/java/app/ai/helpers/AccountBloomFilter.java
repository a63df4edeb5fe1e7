/*
 * Tests a list of 16-byte keys against a bit array and returns the list position of the first key
 * whose every probed bit is set. Each key is hashed with SHA-256, the 32-byte hash is cut into
 * eight 32-bit words, and each word modulo the filter's bit count picks one bit to check.
 */
package app.ai.helpers;

import com.oplus.melody.common.util.LogUtil2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class AccountBloomFilter {

    /**
     * Returns -1 for an empty list or when no key matches. A non-empty list needs a non-empty
     * filter, since a zero length makes the modulo divide by zero. A match can come from bits that
     * other keys set.
     */
    public static int findTargetByBloomFilter(ArrayList list, byte[] filter) {
        int length = filter.length;
        byte[] keyBuffer = new byte[16];
        if (list.isEmpty()) {
            LogUtil2.info("AccountUtils", "findTargetByBloomFilter, from cache is empty.");
            return -1;
        }
        int size = list.size();
        int index = -1;
        int position = 0;
        candidates:
        while (position < size) {
            byte[] key = (byte[]) list.get(position);
            position++;
            // index counts every element, skipped ones included, so the returned value is the
            // matching key's index in the list.
            index++;
            if (key != null && key.length == 16) {
                System.arraycopy(key, 0, keyBuffer, 0, 16);
                byte[] hash = null;
                if (keyBuffer.length != 0) {
                    try {
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                        messageDigest.update(keyBuffer);
                        hash = messageDigest.digest();
                    } catch (NoSuchAlgorithmException e) {
                        LogUtil2.warnException("FileUtils", "hashData: $data", e);
                    }
                }
                if (hash != null) {
                    // Each of the 8 big-endian words of the hash selects one bit that must be set in the filter.
                    for (int word = 0; word < 8; word++) {
                        int offset = word << 2;
                        // Example: with a 4-byte filter (32 bits), a word of 37 gives bit 5,
                        // tested as mask 0x20 in filter[0]. Masking into a long keeps words with
                        // the top bit set positive before the modulo.
                        int bit = (int) ((((hash[offset] & 255) << 24 | (hash[offset + 1] & 255) << 16
                                | (hash[offset + 2] & 255) << 8 | hash[offset + 3] & 255) & 0xffffffffL) % (length * 8));
                        if ((filter[bit / 8] & (1 << (bit % 8))) == 0) {
                            continue candidates;
                        }
                    }
                    return index;
                }
            } else {
                StringBuilder builder = new StringBuilder("filter key length is error: ");
                builder.append(key == null ? 0 : key.length);
                builder.append(". It should be 16");
                LogUtil2.info("AccountUtils", builder.toString());
            }
        }
        return -1;
    }
}
