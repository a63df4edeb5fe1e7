/*
 * Checks whether real-time and ear translation can be offered, and opens the translation app's
 * page. isRealtimeTranslationSupported needs the host package, a qualifier passed to
 * BooleanUtils.toBoolean, and feature 1064 in the device's feature list. isEarTranslateSupported
 * reads metadata from two translation packages in turn, and startTranslationPage builds and
 * launches an explicit intent.
 */
package app.ai.helpers

import android.content.Context
import android.content.Intent
import app.dress.DispatchSupplier
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneUtils

object AiTranslationUtils {
    private val TAG = "AITranslationUtils"

    /**
     *Is ai translation support
     */
    @JvmStatic
    fun isRealtimeTranslationSupported(
        context: Context,
        qualifier: Int?,
        oplusFeature: List<Int>?
    ): Boolean {
        LogUtil.logD(TAG, DispatchSupplier(12, qualifier, oplusFeature))
        // A null qualifier is passed on as 0.
        return "com.oplus.melody" == context.getPackageName()
            && BooleanUtils.toBoolean(qualifier ?: 0, false)
            && EarphoneUtils.hasFeature(1064, oplusFeature)
    }

    @JvmStatic
    fun isEarTranslateSupported(context: Context): Boolean {
        val testBundle = DeviceUtils.getMetaData(context, "com.oplus.translate")
        // The second package's metadata is read only when the first returns null.
        val translate_support = testBundle ?: DeviceUtils.getMetaData(context, "com.coloros.translate")
        val earTranslateSupported: Boolean =
            translate_support != null && translate_support.getInt("ear_translate_support") == 1
        return earTranslateSupported
    }

    /**
     * Jump to translation page of specify category
     *
     * @param context Context
     */
    @JvmStatic
    fun startTranslationPage(context: Context, category: Int, entrance: String?) {
        val intent: Intent
        // Category 26 selects the conversation action, and every other category selects the
        // realtime one.
        intent = if (category == 26) {
            Intent("oplus.translate.action.intent.conversation_translation")
        } else {
            Intent("oplus.translate.action.intent.realtime_translation")
        }
        // The first package is targeted when installed; otherwise the second is targeted without
        // an install check, and a missing app is left to startActivitySafely.
        if (DeviceUtils.isAppInstalled(context, "com.coloros.translate")) {
            intent.setPackage("com.coloros.translate")
        } else {
            intent.setPackage("com.oplus.translate")
        }
        intent.putExtra("extra_from_package", context.getPackageName())
        // The ear-control entrance replaces the action chosen above and skips the type extra,
        // which only category 26 gets from other entrances.
        if (entrance == "from_ear_control") {
            intent.putExtra("request_package", context.getPackageName())
            intent.setAction("coloros.intent.action.TRANSLATION_MAIN_PAGE")
        } else if (category == 26) {
            intent.putExtra("type", 1)
        }
        // NEW_TASK is needed to start an activity from a non-activity context; setFlags replaces
        // any earlier flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        IntentUtil.startActivitySafely(context, intent)
    }
}
