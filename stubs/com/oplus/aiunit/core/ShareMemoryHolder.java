// Stand-in for the AI unit SDK's ShareMemoryHolder (vendor SDK, not served): the shared memory
// regions that frames travel in, by name.
package com.oplus.aiunit.core;

import android.os.SharedMemory;

import java.util.HashMap;
import java.util.Map;

public class ShareMemoryHolder {
    private final Map<String, SharedMemory> memories = new HashMap<>();

    /** Takes the region of this name out of the holder; null when it holds none. */
    public synchronized SharedMemory remove(String name) {
        return memories.remove(name);
    }
}
