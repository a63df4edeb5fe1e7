/*
 * Routes a dialog button click to a handler chosen by an integer type that is fixed at
 * construction. The preference constructor takes an explicit type, and the preference must be the
 * item class that matches it. The Context constructor always uses type 3, the low-storage branch,
 * where the boolean decides whether a cleanup screen is opened before the helper exits. For the
 * item branches, the boolean, the dialog and the button index are passed through unchanged, and
 * any type other than 0 to 3 goes to the hearing-optimize item.
 */
package app.dispatch

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.preference.Preference
import app.ai.helpers.LowStorageHelper
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem
import com.oplus.melody.ui.component.detail.longpower.LongPowerItem
import com.oplus.melody.ui.component.detail.spinehealth.SpineHealthItem
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem

class DialogClickListener : DialogInterface.OnClickListener {
    private val type: Int
    private val enorDisable: Boolean
    /**
     * Holds either a Context or a Preference; onClick casts it by type, so a mismatched pair
     * throws ClassCastException at click time.
     */
    private val context: Any

    constructor(context: Context, enorDisable: Boolean) {
        type = 3
        this.enorDisable = enorDisable
        this.context = context
    }

    constructor(preference: Preference, enorDisable: Boolean, type: Int) {
        this.type = type
        context = preference
        this.enorDisable = enorDisable
    }

    override fun onClick(dialog: DialogInterface, i: Int) {
        when(type) {
            0-> {
                LongPowerItem.onDialogClick(context as LongPowerItem, enorDisable,dialog,i)
            }

            1-> {
                SpineHealthItem.onDialogClick(context as SpineHealthItem,enorDisable,dialog,i)
            }

            2-> {
                HiQualityAudioItem.onDialogClick(context as HiQualityAudioItem,enorDisable,dialog,i)
            }

            3-> {
                LogUtil2.d("LowStorageHelper", "checkAndShowLowStorageDialog, do clear")
                // The stored dialog is dismissed and its static reference cleared, so a later
                // check starts fresh and the dialog is not held.
                val lowStorageDialog = LowStorageHelper.dialog
                if (lowStorageDialog != null) {
                    lowStorageDialog.dismiss()
                    LowStorageHelper.dialog = null
                }
                // This cast also smart-casts context for the lines below; a Preference built with
                // type 3 would fail here.
                context as Context
                // When false, no activity is launched and the branch only dismisses and exits.
                if (enorDisable) {
                    try {
                        val intent = Intent("oplus.intent.action.CLEAR_MAIN_ACTIVITY")
                        intent.setPackage("com.coloros.phonemanager")
                        intent.addFlags(268435456)
                        // Below OS version code 23, and only when nothing resolves the first
                        // action, the intent switches to the fallback action; on 23 and up the
                        // first action is kept even if unresolved.
                        if (DeviceUtils.getOsVersionCode() < 23 && intent.resolveActivity(context.packageManager) == null) {
                            intent.action = "com.oppo.cleandroid.ui.ClearMainActivity"
                        }
                        LogUtil2.i("LowStorageHelper", "gotoClear, intent: $intent")
                        IntentUtil.startActivity(context, intent)
                    } catch (e: Exception) {
                        LogUtil2.w("LowStorageHelper", "gotoClear: ", e)
                    }
                }
                // Runs for both button outcomes, after the optional launch.
                LowStorageHelper.safelyExit(context)
            }

            else-> {
                HearingOptimizeItem.onDialogClick(context as HearingOptimizeItem,enorDisable,dialog,i)
            }
        }
    }

}
