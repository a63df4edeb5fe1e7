package com.oplus.melody.common.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether the app holds the runtime permissions it works with: the Bluetooth permissions, the
 * notification permission, or any one named.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(String permission) {
        return AppContext.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(String permission) {
        return hasPermission(permission);
    }

    /** Connecting to and scanning for earphones; both are runtime permissions from Android 12. */
    public static boolean hasBluetoothPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        return hasPermission(Manifest.permission.BLUETOOTH_CONNECT) && hasPermission(Manifest.permission.BLUETOOTH_SCAN);
    }

    public static boolean hasBluetoothPermissions() {
        return hasBluetoothPermission();
    }

    public static boolean isBluetoothPermissionGranted() {
        return hasBluetoothPermission();
    }

    public static boolean hasPermission() {
        return hasBluetoothPermission();
    }

    public static boolean hasPermissions() {
        return hasBluetoothPermission();
    }

    public static boolean isAllPermissionsGranted() {
        return hasBluetoothPermission();
    }

    public static boolean isPermissionGranted() {
        return hasBluetoothPermission();
    }

    /** No Bluetooth permission request is due: the permissions are held already. */
    public static boolean isInvalidState() {
        return hasBluetoothPermission();
    }

    /** Posting notifications; a runtime permission from Android 13. */
    public static boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return hasPermission(Manifest.permission.POST_NOTIFICATIONS);
    }

    public static boolean isNotificationGranted() {
        return hasNotificationPermission();
    }

    public static boolean isGranted() {
        return hasNotificationPermission();
    }
}
