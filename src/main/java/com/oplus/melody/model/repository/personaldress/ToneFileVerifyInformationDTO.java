/*
 * An immutable value holder: the constructor sets all four fields once, and the getters and
 * toString only read them.
 */
package com.oplus.melody.model.repository.personaldress;

/** The tone file an earphone is asked to verify: its id, size, CRC32 and name. */
public class ToneFileVerifyInformationDTO {
    private final int id;
    private final int size;
    /**
     * A long holds the full unsigned 32-bit CRC32 range (up to 4294967295), which an int could
     * not.
     */
    private final long crc32;
    private final String name;

    public ToneFileVerifyInformationDTO(int id, int size, long crc32, String name) {
        this.id = id;
        this.size = size;
        this.crc32 = crc32;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public long getCRC32() {
        return crc32;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ToneFileVerifyInformationDTO{id=" + id + ", size=" + size + ", crc32=" + crc32 + ", name=" + name + '}';
    }
}
