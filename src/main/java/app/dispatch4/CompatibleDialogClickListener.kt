package app.dispatch4

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import app.hearing3.HearingEnhancementListFragment
import com.coui.appcompat.couiswitch.COUISwitch
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.leaudio.model.LeAudioRepository
import kotlin.jvm.internal.Ref

/**
 * The confirming button of the companion-app and compatibility dialogs.
 *  - The companion-app dialog (no kind): code 2 (earphones connected with the companion app) opens
 *    that app, any other code opens its store page.
 *  - Kind 0: result code 2 turns LE audio off for the address, any other code leaves the page.
 *  - Kind 1: the hearing enhancement switch stops loading and keeps its state.
 */
class CompatibleDialogClickListener private constructor(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : DialogInterface.OnClickListener {

    constructor(code: Int, address: String?, context: Context) : this(KIND_COMPANION_APP, code, address, context)

    constructor(codeRef: Ref.IntRef, address: String?, context: Context, kind: Int) : this(kind, codeRef, address, context)

    constructor(host: HearingEnhancementListFragment, switchView: COUISwitch, entity: Any?, kind: Int) :
        this(kind, host, switchView, entity)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            KIND_COMPANION_APP -> {
                val context = third as Context
                if (first as Int == 2) {
                    val launch = context.packageManager.getLaunchIntentForPackage(COMPANION_PACKAGE)
                    if (launch != null && IntentUtil.startActivity(context, launch)) {
                        return
                    }
                }
                IntentUtil.jumpToMarket(context, COMPANION_PACKAGE, MARKET_PACKAGE)
            }
            0 -> {
                val address = second as String?
                if ((first as Ref.IntRef).element == 2 && address != null) {
                    LogUtil2.info(TAG, "turn off le audio, addr: " + LogUtil2.maskAddress(address))
                    LeAudioRepository.instance.changeLeAudioMode(address, false)
                } else {
                    (third as? Activity)?.finish()
                }
            }
            else -> {
                (second as COUISwitch).stopLoading()
                dialog?.dismiss()
            }
        }
    }

    companion object {
        private const val TAG = "CompatibleDialog"
        private const val KIND_COMPANION_APP = -1
        private const val COMPANION_PACKAGE = "com.heytap.headset"
        private const val MARKET_PACKAGE = "com.heytap.market"
    }
}
