package compat;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Method;

/**
 * View and Bluetooth settings that the item screens share: whether the headset may hold several
 * audio connections at once, and setting a view's accessibility delegate.
 */
public final class DressItem {
    /**
     * Whether the system allows more than two connected audio devices
     * (persist.bluetooth.maxconnectedaudiodevices, 2 when unset).
     */
    public static final boolean multiConnectionEnabled = readMaxConnectedAudioDevices() > 2;

    private DressItem() {
    }

    public static void setAccessibilityDelegate(View view, AccessibilityDelegateCompat delegate) {
        ViewCompat.setAccessibilityDelegate(view, delegate);
    }

    private static int readMaxConnectedAudioDevices() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method getInt = properties.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, "persist.bluetooth.maxconnectedaudiodevices", 2);
        } catch (Throwable e) {
            return 2;
        }
    }
}
