/*
 * Decides once, when the class loads, whether the OS version reported by OplusBuild is at least
 * the OplusOS_11_3 constant, which is read by reflection.
 */
package app.version2;

import android.util.Log;

import com.oplus.os.OplusBuild;

import java.lang.reflect.Field;

public final class OplusVersionUtils {
    public static final boolean osVersion11_3Supported = isOsVersion11_3();

    public static boolean isOsVersion11_3() {
        boolean bl;
        try {
            Class<?> clazz = Class.forName("com.oplus.os.OplusBuild");
            Field field = clazz.getField("OplusOS_11_3");
            int n = (Integer)field.get(null);
            int n2 = OplusBuild.getOplusOSVERSION();
            bl = n2 >= n;
        }
        catch (Exception exception) {
            Log.w("OplusVersionUtils", "isOsVersion_11_3: " + exception.toString());
            return false;
        }
        return bl;
    }
}
