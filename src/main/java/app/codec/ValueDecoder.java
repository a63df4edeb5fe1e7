/*
 * Parses a tagged binary value format from a ParsableByteArray. A type byte selects a double,
 * boolean, string, keyed object, counted map, counted list or date, and the containers call
 * readValue recursively for each element. Strings carry a two-byte length prefix, and tags outside
 * the handled set return null.
 */
package app.codec;

import androidx.media3.extractor.TrackOutput;
import androidx.media3.common.util.ParsableByteArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class ValueDecoder extends CodecBase {
    public long tickCount;
    public long[] tickArray;
    public long[] tickBuffer;

    // Reads one value whose layout is selected by the given type tag; unknown tags yield null.
    public static Serializable readValue(int type, ParsableByteArray buffer) {
        if (type == 0) {
            // Type 0 reads eight bytes as an IEEE 754 double.
            return Double.longBitsToDouble(buffer.readLong());
        }
        if (type == 1) {
            // Only a byte equal to 1 gives true; every other byte gives false.
            return buffer.readUnsignedByte() == 1;
        }
        if (type != 2) {
            if (type != 3) {
                if (type == 8) {
                    return readMap(buffer);
                }
                if (type == 10) {
                    // The list starts with a four-byte count, and each item carries its own type
                    // byte; items that decode to null are left out, so the list can be shorter
                    // than the count.
                    int size = buffer.readInt();
                    ArrayList<Object> list = new ArrayList<>(initialCapacity(size, buffer));
                    for (int i = 0; i < size; i++) {
                        int itemType = buffer.readUnsignedByte();
                        Serializable item = readValue(itemType, buffer);
                        if (item != null) {
                            list.add(item);
                        }
                    }
                    return list;
                }
                if (type != 11) {
                    return null;
                }
                // The date is read as a double and truncated to a long, and then two more bytes
                // are skipped.
                long time = (long) Double.longBitsToDouble(buffer.readLong());
                buffer.skipBytes(2);
                return new Date(time);
            }
            // Entries follow until a value of type 9 marks the end of the object.
            HashMap<String, Object> value = new HashMap<>();
            while (true) {
                // The key comes before the type byte, so the closing type 9 entry also consumes a
                // key, which is read and then discarded.
                String key = readString(buffer);
                int valueType = buffer.readUnsignedByte();
                if (valueType == 9) {
                    return value;
                }
                Serializable item = readValue(valueType, buffer);
                if (item != null) {
                    value.put(key, item);
                }
            }
        } else {
            return readString(buffer);
        }
    }

    public static HashMap<String, Object> readMap(ParsableByteArray buffer) {
        int count = buffer.readInt();
        HashMap<String, Object> map = new HashMap<>(initialCapacity(count, buffer));
        for (int i = 0; i < count; i++) {
            String key = readString(buffer);
            Serializable value = readValue(buffer.readUnsignedByte(), buffer);
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    // Every entry takes at least one byte, so the remaining data bounds the number of entries.
    private static int initialCapacity(int count, ParsableByteArray buffer) {
        // For example, a count of 1000000 with 20 bytes left gives a capacity of 20, and a
        // negative count gives 0.
        return Math.max(0, Math.min(count, buffer.getData().length - buffer.getPosition()));
    }

    public static String readString(ParsableByteArray buffer) {
        // The length is an unsigned 16-bit value, so a string holds at most 65535 bytes, decoded
        // with the platform default charset.
        int length = buffer.readUnsignedShort();
        int offset = buffer.getPosition();
        buffer.skipBytes(length);
        return new String(buffer.getData(), offset, length);
    }

    public ValueDecoder(TrackOutput handle) {
        super(handle);
    }
}
