/*
 * Pairs a non-empty string id with an android LocusId built from it, and compares and hashes
 * instances by the string alone, ignoring the LocusId.
 */
package app.events;

import android.content.LocusId;
import android.text.TextUtils;

public final class LocusIdCompat {

    public final String idString;
    public final LocusId locus;

    /**
     * @param id the string id of the locus. May not be empty or null.
     */
    public LocusIdCompat(String id) {
        // TextUtils.isEmpty is true for both null and "", so either input throws before any field
        // is set.
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id cannot be empty");
        }
        this.idString = id;
        this.locus = new LocusId(id);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass()
                != other.getClass()) return false;
        final LocusIdCompat locusIdCompat = (LocusIdCompat) other;
        if (idString == null) {
            if (locusIdCompat.idString != null) {
                return false;
            }
        } else if (!idString.equals(locusIdCompat.idString)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A 31-based hash over the id only, so equal ids give equal hashes; e.g. "a" gives 31 * 1
        // + 97 = 128.
        result = prime * result + (idString == null ? 0 : idString.hashCode());
        return result;
    }

    /**
     * Returns only the length of the id, not the id itself.
     */
    @Override
    public String toString() {
        // For id "abc" this returns "LocusIdCompat[3_chars]".
        int length = idString.length();
        return "LocusIdCompat[" + length + "_chars]";
    }
}
