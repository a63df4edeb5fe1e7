// Stand-in for the AI unit SDK's FramePackage (vendor SDK, not served): the frames sent to the AI
// unit. Releasing a frame's shared memory takes the region out of its holder and closes it.
package com.oplus.aiunit.core;

import android.os.SharedMemory;

public final class FramePackage {
    private FramePackage() {
    }

    public static void releaseShareMemory(String name, ShareMemoryHolder holder) {
        if (holder == null) {
            return;
        }
        SharedMemory memory = holder.remove(name);
        if (memory != null) {
            memory.close();
        }
    }
}
