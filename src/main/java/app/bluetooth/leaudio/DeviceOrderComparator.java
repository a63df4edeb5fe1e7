package app.bluetooth.leaudio;

import java.util.Comparator;

public final class DeviceOrderComparator implements Comparator {
    public final HeadsetProfile profile;

    public DeviceOrderComparator(HeadsetProfile headsetProfile) {
        this.profile = headsetProfile;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Sorts by ascending priority, then by `sortName` in reverse order. For example, priority
        // 1 comes before priority 3, and at equal priority "b" comes before "a".
        int i = ((CachedBluetoothDevice) obj).priority - ((CachedBluetoothDevice) obj2).priority;
        return i != 0 ? i : ((CachedBluetoothDevice) obj2).sortName.compareTo(((CachedBluetoothDevice) obj).sortName);
    }
}
