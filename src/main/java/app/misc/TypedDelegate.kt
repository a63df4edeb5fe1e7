/*
 * A delegate with several roles, where each method casts target to the type that role needs. As a
 * ListUpdateCallback it forwards list changes to a RecyclerAdapter shifted by one position. As a
 * ResultCallback it routes a tap on a text view from one of two hearing-enhancement fragments to
 * the fit-detection route. uploadFeedbackFile posts a file as Base64 inside JSON using a Context,
 * findBinder resolves and caches remote binders in a BinderCache, and construct builds an empty
 * EnumSet from a Type for Gson. The no-argument constructor sets up the binder-cache role.
 */
package app.misc

import router.Router
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.util.Base64
import android.widget.TextView
import androidx.recyclerview.widget.ListUpdateCallback
import app.ai.helpers.OperatorUtils
import app.cursor.ExtrasMatrixCursor
import app.hearing3.HearingEnhancementPrepareDetectFragment
import app.hearing3.HearingEnhancementPrepareFragment
import app.hearing3.ResultCallback
import app.noise.init.SupportUtils
import carousel.dress.ui.RecyclerAdapter
import com.customer.feedback.sdk.util.HeaderInfoHelper
import com.customer.feedback.sdk.util.LogUtil
import com.google.gson.internal.ObjectConstructor
import com.oplus.epona.EponaRuntime
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.RouteBuilder
import epona.core.BinderCache
import ipc.dispatcher.BinderRegistry
import logging.EponaLog
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet

/**
 * Behaviour depends on target: a RecyclerAdapter, a fragment, a Context, a BinderCache
 * or a Type. Each method casts target to the type it needs.
 */
class TypedDelegate(@JvmField val type: Int, @JvmField val target: Any?) : ObjectConstructor<Any>, ListUpdateCallback, ResultCallback<Any?> {

    /**
     * List positions map to adapter positions plus one, so list item 0 is adapter item 1; both the
     * source and the destination are shifted.
     */
    override fun onMoved(i: Int, i1: Int) {
        val adapter = target as RecyclerAdapter
        adapter.notifyItemMoved(i + 1, i1 + 1)
    }

    override fun onInserted(i: Int, i1: Int) {
        val adapter = target as RecyclerAdapter
        adapter.notifyItemRangeInserted(i + 1, i1)
    }

    override fun onResult2(o: Any?) {
        val target = this.target
        // type 8 casts target to the detection fragment; any other value casts it to the prepare
        // fragment. The two branches differ only in fragment type and log tag.
        when (type) {
            8 -> {
                val startLinkTv = o as TextView?
                val fragment = target as HearingEnhancementPrepareDetectFragment
                LogUtil2.info(
                    "HearingEnhancementPrepareDetectFragment",
                    "initStartLinkText.onCallback, address: " + fragment.viewModel.address + ", deviceName: " + fragment.viewModel.deviceName
                            + ", productId: " + fragment.viewModel.productId + ", colorId: " + fragment.viewModel.colorId
                )
                // Taps repeated too quickly are dropped. Otherwise the fit-detection route opens
                // with the device address, name, product id and color id (as a string) from the
                // fragment's view model.
                if (OperatorUtils.isRepeatedOperation(0)) {
                    LogUtil2.warn("HearingEnhancementPrepareDetectFragment", "click too frequently, return")
                } else {
                    SupportUtils.getInstance()
                    Router.getInstance()
                    val routeBuilder = RouteBuilder.create("/ui/fit_detection")
                    routeBuilder.addExtra("device_mac_info", fragment.viewModel.address)
                    routeBuilder.addExtra("device_name", fragment.viewModel.deviceName)
                    routeBuilder.addExtra("product_id", fragment.viewModel.productId)
                    routeBuilder.addExtra("product_color", fragment.viewModel.colorId.toString())
                    // A null TextView passes a null context to the navigation call.
                    routeBuilder.navigateWithCallback(startLinkTv?.context, null, -1)
                }
                return
            }
            else -> {
                val startLinkTv = o as TextView?
                val prepareFragment = target as HearingEnhancementPrepareFragment
                LogUtil2.info(
                    "HearingEnhancementPrepareDetectFragmentV2",
                    "initStartLinkText.onCallback, address: " + prepareFragment.viewModel.address + ", deviceName: " + prepareFragment.viewModel.deviceName
                            + ", productId: " + prepareFragment.viewModel.productId + ", colorId: " + prepareFragment.viewModel.colorId
                )
                if (OperatorUtils.isRepeatedOperation(0)) {
                    LogUtil2.warn("HearingEnhancementPrepareDetectFragmentV2", "click too frequently, return")
                } else {
                    SupportUtils.getInstance()
                    Router.getInstance()
                    val routeBuilder = RouteBuilder.create("/ui/fit_detection")
                    routeBuilder.addExtra("device_mac_info", prepareFragment.viewModel.address)
                    routeBuilder.addExtra("device_name", prepareFragment.viewModel.deviceName)
                    routeBuilder.addExtra("product_id", prepareFragment.viewModel.productId)
                    routeBuilder.addExtra("product_color", prepareFragment.viewModel.colorId.toString())
                    routeBuilder.navigateWithCallback(startLinkTv?.context, null, -1)
                }
                return
            }
        }
    }

    /**
     * Only the start position is shifted and the count passes through unchanged; removing 2 items
     * at list position 0 notifies adapter positions 1 and 2.
     */
    override fun onRemoved(i: Int, i1: Int) {
        val adapter = target as RecyclerAdapter
        adapter.notifyItemRangeRemoved(i + 1, i1)
    }

    override fun onChanged(i: Int, i1: Int, obj: Any?) {
        val adapter = target as RecyclerAdapter
        adapter.notifyItemRangeChanged(i + 1, i1, obj)
    }

    /**
     * Returns the bytes from the post, or null when path is null or empty, the file does not
     * exist, or any exception is thrown while reading or posting.
     */
    fun uploadFeedbackFile(path: String?, uid: String?): ByteArray? {
        if (path != null && path.length > 0) {
            val file = File(path)
            try {
                if (file.exists()) {
                    // The whole file goes into one buffer sized by its length converted to Int.
                    val size = file.length().toInt()
                    val buffer = ByteArray(size)
                    LogUtil.d("feedbackc.feedbackh", "file buffer size is $size")
                    FileInputStream(file).use { inputStream ->
                        inputStream.read(buffer)
                    }
                    // Flag 2 is Base64.NO_WRAP, so the encoded file has no line breaks inside the
                    // JSON string.
                    val base64String = Base64.encodeToString(buffer, 2)
                    val jsonObject = JSONObject()
                    jsonObject.put("name", file.name)
                    jsonObject.put("file", base64String)
                    jsonObject.put("id", uid)
                    // target must be a Context here; it supplies the app code sent as pid.
                    jsonObject.put("pid", HeaderInfoHelper.getAppCode(target as Context))
                    return SupportUtils.postRequest(
                        "https://rest-feedback.example/feedback-app/ocs/putobjectapp",
                        jsonObject.toString()
                    )
                }
            } catch (e: FileNotFoundException) {
                LogUtil.e("feedbackc.feedbackh", "FileNotFoundException")
            } catch (e: IOException) {
                LogUtil.e("feedbackc.feedbackh", "IOException")
            } catch (e: Exception) {
                LogUtil.e("feedbackc.feedbackh", "Exception")
            }
        }
        return null
    }

    /**
     * Lookup order is the BinderCache first, then either the in-process registry or the provider.
     * Any binder found is registered in the cache, so the next call for that name returns it
     * directly.
     */
    fun findBinder(componentName: String?): IBinder? {
        val binderCache = target as BinderCache
        var iBinder = binderCache.binders.get(componentName) as IBinder?
        if (iBinder == null) {
            val ctx = EponaRuntime.getInstance().context
            // When the runtime context's package equals the one compared here, the binder comes
            // from the local BinderRegistry instead of a cross-process request.
            if ("com.oplus.appplatform" == ctx.packageName) {
                iBinder = BinderRegistry.getInstance().binders.get(componentName) as IBinder?
            } else {
                val uri = Uri.parse("content://com.oplus.appplatform.dispatcher/find_transfer/" + componentName)
                var bundle: Bundle? = null
                // First attempt: query the dispatcher provider and take the extras of the returned
                // cursor; a null cursor or any exception gives null extras.
                var extras: Bundle? = try {
                    ctx.contentResolver.query(uri, null, null, null).use { cursor ->
                        if (cursor == null) {
                            EponaLog.error("Epona->ProviderUtils", "Get cursor null.")
                            null
                        } else {
                            val columns = ExtrasMatrixCursor.columns
                            cursor.extras
                        }
                    }
                } catch (e: Exception) {
                    EponaLog.error("Epona->ProviderUtils", "Get cursor Exception : $e")
                    e.printStackTrace()
                    null
                }
                // Fallback when the query gave no extras: a provider call with the component name
                // in the request bundle. A failed call leaves extras null.
                if (extras == null) {
                    val request = Bundle()
                    request.putString("com.oplus.epona.Dispatcher.TRANSFER_KEY", componentName)
                    try {
                        bundle = ctx.contentResolver.call(
                            "com.oplus.appplatform.dispatcher",
                            "com.oplus.epona.Dispatcher.FIND_TRANSFER",
                            null,
                            request
                        )
                    } catch (e: Exception) {
                        EponaLog.error("Epona->ProviderUtils", "failed to call provider: com.oplus.appplatform.dispatcher")
                    }
                    extras = bundle
                }
                if (extras != null) {
                    iBinder = extras.getBinder("com.oplus.epona.Dispatcher.TRANSFER_VALUE")
                }
            }
            // A null result is logged and returned without caching, so a later call runs the
            // lookup again.
            if (iBinder != null) {
                binderCache.register(componentName, iBinder)
            } else {
                EponaLog.error("Epona->DefaultTransferController", "Get remote binder null. ComponentName : %s", componentName)
            }
        }
        return iBinder
    }

    /**
     * Gson constructor for EnumSet fields. target must be a ParameterizedType whose first type
     * argument is a Class; for example EnumSet<Mode> gives an empty EnumSet of Mode. Anything else
     * throws JsonIOException.
     */
    override fun construct(): Any {
        val type = target as Type
        if (type !is ParameterizedType) {
            throw com.google.gson.JsonIOException("Invalid EnumSet type: " + type.toString())
        }
        val elementType = type.actualTypeArguments[0]
        if (elementType !is Class<*>) {
            throw com.google.gson.JsonIOException("Invalid EnumSet type: " + type.toString())
        }
        @Suppress("UNCHECKED_CAST")
        return EnumSet.noneOf(elementType as Class<Nothing>)
    }

    /**
     * Defaults to type 2 with the shared BinderCache instance, the target that findBinder expects.
     */
    constructor() : this(2, BinderCache.getInstance())
}
