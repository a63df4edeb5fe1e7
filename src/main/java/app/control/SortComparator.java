/*
 * Sorts whitelist ControlList entries (kind 0) or GameMode entries (kind 2) by descending version.
 * Any other kind, including 1, throws IllegalArgumentException on the first compare.
 */
package app.control;

import com.oplus.melody.common.data.WhitelistConfigDTO;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                WhitelistConfigDTO.ControlList controlList = (WhitelistConfigDTO.ControlList) first;
                // The second version minus the first gives descending order. Example: versions 2
                // and 5 give 5 - 2 = 3, which is positive, so version 5 sorts ahead of version 2.
                return ((WhitelistConfigDTO.ControlList) second).getVersion() - controlList.getVersion();
            case 2:
                WhitelistConfigDTO.GameMode gameMode = (WhitelistConfigDTO.GameMode) first;
                return ((WhitelistConfigDTO.GameMode) second).getVersion() - gameMode.getVersion();
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
