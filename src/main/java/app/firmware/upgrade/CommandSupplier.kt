/*
 * Serves one Supplier for many call sites by switching in get() on type. Types 0, 1, 2, 8 and 9,
 * and every value outside 0 to 11, return log text built from intArg and stringArg. Types 3, 4, 5,
 * 6, 7, 10 and 11 send a command for the address in stringArg through BtServiceHelper and return a
 * TimeoutFuture with a five second limit. Nothing is cached, so every get() on a command type
 * sends the command again. The secondary constructor only reorders its arguments, so both argument
 * orders fill the same three fields.
 */
package app.firmware.upgrade

import app.async.TimeoutFuture
import app.bluetooth6.BtServiceHelper
import app.hearing2.SessionCallbacks
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import java.util.concurrent.TimeUnit
import java.util.function.Supplier

// Either builds a log message or sends a device command; the branch is picked by type.
class CommandSupplier(
    val intArg: Int,
    val stringArg: String,
    val type: Int
) : Supplier<Any> {

    /**
     * Takes the string first and hands the values to the primary constructor in its order, so the
     * fields end up the same as with the primary constructor.
     */
    constructor(stringArg: String, intArg: Int, type: Int) : this(intArg, stringArg, type)

    override fun get(): Any {
        when (this.type) {
            0 -> {
                // Only a masked form of the address goes into the text; intArg is printed as is.
                return "getUpgradeStatus " + this.intArg + " " + LogUtil.maskAddress(this.stringArg)
            }
            1 -> {
                // With stringArg "abc" and intArg 2 the text is "getZipConfig(mergePopupConfig)
                // abc_popup_2".
                return "getZipConfig(mergePopupConfig) " + this.stringArg + "_popup_" + this.intArg
            }
            2 -> {
                // The builder already ends in " addr=" with the state number before it;
                // appendLogTag receives it together with stringArg, and its result is returned
                // unchanged.
                return SessionCallbacks.appendLogTag(this.stringArg, StringBuilder("onEarphoneBondStateChange state=").append(this.intArg).append(" addr="))
            }
            3 -> {
                val melodyApplication = AppContext.context
                // The command intents for codes 1083, 1085, 1093, 1082 and 1099 all follow one
                // pattern: the address goes under "param_address" and intArg under a key specific
                // to the command, and the intent is sent at once.
                val createServiceIntent = BtServiceHelper.createServiceIntent(1083, melodyApplication)
                createServiceIntent.putExtra("param_address", this.stringArg)
                createServiceIntent.putExtra("param_sync_ai_prompt_sound", this.intArg)
                BtServiceHelper.sendServiceMessage(melodyApplication, createServiceIntent)
                // Nothing in this method completes the returned future; the caller only gets a
                // fresh one with a five second limit.
                return TimeoutFuture<Any>(5L, TimeUnit.SECONDS)
            }
            4 -> {
                // Unlike the intent branches, this passes the address and intArg straight to
                // sendDetectResult, with the fixed values 6 and 0 around intArg.
                BtServiceHelper.sendDetectResult(AppContext.context, this.stringArg, 6, this.intArg, 0)
                return TimeoutFuture<Any>(5L, TimeUnit.SECONDS)
            }
            5 -> {
                val melodyApplication2 = AppContext.context
                val createServiceIntent2 = BtServiceHelper.createServiceIntent(1085, melodyApplication2)
                createServiceIntent2.putExtra("param_address", this.stringArg)
                createServiceIntent2.putExtra("param_volume_value_info", this.intArg)
                BtServiceHelper.sendServiceMessage(melodyApplication2, createServiceIntent2)
                return TimeoutFuture<Any>(5L, TimeUnit.SECONDS)
            }
            6 -> {
                val melodyApplication3 = AppContext.context
                val createServiceIntent3 = BtServiceHelper.createServiceIntent(1093, melodyApplication3)
                createServiceIntent3.putExtra("param_address", this.stringArg)
                createServiceIntent3.putExtra("param_tap_level_setting_value", this.intArg)
                BtServiceHelper.sendServiceMessage(melodyApplication3, createServiceIntent3)
                return TimeoutFuture<Any>(5L, TimeUnit.SECONDS)
            }
            7 -> {
                val melodyApplication4 = AppContext.context
                val createServiceIntent4 = BtServiceHelper.createServiceIntent(1082, melodyApplication4)
                createServiceIntent4.putExtra("param_address", this.stringArg)
                createServiceIntent4.putExtra("param_ai_summary_type", this.intArg)
                BtServiceHelper.sendServiceMessage(melodyApplication4, createServiceIntent4)
                return TimeoutFuture<Any>(5L, TimeUnit.SECONDS)
            }
            8 -> {
                // With stringArg "t1" and intArg 40 the text is "downloadTheme onProgress: t1,
                // progress: 40".
                return "downloadTheme onProgress: " + this.stringArg + ", progress: " + this.intArg
            }
            9 -> {
                return SessionCallbacks.appendLogTag(this.stringArg, StringBuilder("onEarphoneConnected discovery activity is showing, retryCount=").append(this.intArg).append(" mac="))
            }
            10 -> {
                val melodyApplication5 = AppContext.context
                val createServiceIntent5 = BtServiceHelper.createServiceIntent(1099, melodyApplication5)
                createServiceIntent5.putExtra("param_address", this.stringArg)
                createServiceIntent5.putExtra("param_value", this.intArg)
                BtServiceHelper.sendServiceMessage(melodyApplication5, createServiceIntent5)
                return TimeoutFuture<Any>(5L, TimeUnit.SECONDS)
            }
            11 -> {
                // The address and value go straight to sendSetValue, with no intent built here.
                BtServiceHelper.sendSetValue(AppContext.context, this.stringArg, this.intArg)
                return TimeoutFuture<Any>(5L, TimeUnit.SECONDS)
            }
            else -> {
                // Every type not handled above, including negative values and values above 11,
                // lands here. For example, pid "p9" and color 3 give "fetchResource pid = p9,
                // color = 3".
                return "fetchResource pid = " + this.stringArg + ", color = " + this.intArg
            }
        }
    }
}
