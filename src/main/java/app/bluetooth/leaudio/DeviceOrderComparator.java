/*
 * Orders cached devices by ascending priority, and on equal priority by sortName in descending
 * order; HeadsetProfile.connect takes element 0 as the device to drop.
 */
package app.bluetooth.leaudio;

import java.util.Comparator;

public final class DeviceOrderComparator implements Comparator {
    public final HeadsetProfile profile;

    public DeviceOrderComparator(HeadsetProfile headsetProfile) {
        this.profile = headsetProfile;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Example: priorities 1 and 3 give 1 - 3 = -2, so the first device sorts earlier.
        int byPriority = ((CachedBluetoothDevice) first).priority - ((CachedBluetoothDevice) second).priority;
        return byPriority != 0 ? byPriority : ((CachedBluetoothDevice) second).sortName.compareTo(((CachedBluetoothDevice) first).sortName);
    }
}
