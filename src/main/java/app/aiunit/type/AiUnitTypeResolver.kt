package app.aiunit.type

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.aiunit.core.data.AiUnitType
import com.oplus.melody.common.util.LogUtil2

/** Finds which AI unit service is installed on the phone; NONE when there is none. */
object AiUnitTypeResolver {

    /** The first installed service type, in the order the types are declared. */
    @JvmStatic
    fun getType(context: Context): AiUnitType {
        for (type in AiUnitType.values()) {
            if (type != AiUnitType.NONE && isInstalled(context, type.packageName)) {
                return type
            }
        }
        return AiUnitType.NONE
    }

    private fun isInstalled(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        } catch (e: Exception) {
            LogUtil2.warn("AiUnitTypeResolver", "isInstalled $packageName failed: $e")
            false
        }
    }
}
