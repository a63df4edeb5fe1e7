/*
 * Builds an Intent for a route path and starts it. The path is resolved to a class through
 * module-registered route functions, non-activity classes are hosted by StandardActivity, and the
 * builder's flags, extras and data are copied onto the intent. Callers configure the builder with
 * the with*, put* and add* methods, then call a navigate variant; every variant ends in
 * navigateWithCallback.
 */
package com.oplus.melody.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import app.async.ErrorFactory
import app.commands.ComponentFactory
import app.melody.settings.SettingsValueFunction
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentFlagUtil
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2

class RouteBuilder(val path: String) {

    companion object {
        @JvmStatic
        fun create(path: String): RouteBuilder {
            return RouteBuilder(path)
        }

        /**
         * Built on first use. navigateWithCallback tries the resolvers in list order and keeps the
         * first non-null class.
         */
        private val routeResolvers by lazy {
            listOf<(path: String) -> Class<*>?>(
                ::commonRouteResolver,
            )
        }
    }

    object RouteBuilderFactory {
        fun create(path: String): RouteBuilder {
            return RouteBuilder(path)
        }
    }

    /**
     * These are builder-level bits, not intent flags; navigateWithCallback translates each tested
     * bit into intent flags.
     */
    private var flags: Int = 0
    var action: String? = "android.intent.action.VIEW"
    var data: Uri? = null
    /**
     * Created on the first addExtra call, and a repeated key keeps its last value.
     */
    private var extras: ArrayMap<String, String?>? = null

    private var requestCode: Int = -1

    /**
     * Every navigate call on this builder writes into this same Intent object, so extras and flags
     * from an earlier call stay on it.
     */
    @JvmField
    var intent = Intent()

    fun addFlags(i: Int) {
        flags = flags or i
    }

    fun addExtra(key: String, value: String?) {
        extras = extras ?: ArrayMap()
        extras?.put(key, value)
    }

    fun withExtra(key: String, value: String?): RouteBuilder = apply { addExtra(key, value) }

    fun withString(key: String, value: String?): RouteBuilder = apply { addExtra(key, value) }

    fun putExtra(key: String, value: String?): RouteBuilder = apply { addExtra(key, value) }

    fun putString(key: String, value: String?): RouteBuilder = apply { addExtra(key, value) }

    fun withFlag(flag: Int): RouteBuilder = apply { addFlags(flag) }

    fun setStartMode(mode: Int) {
        addFlags(mode)
    }

    /**
     * A request code other than -1 makes navigate start the target for a result.
     */
    fun setRequestCode(code: Int) {
        requestCode = code
    }

    fun withRequestCode(code: Int): RouteBuilder = apply { setRequestCode(code) }

    fun navigate(context: Context?) {
        // Uses the stored requestCode, which stays -1 unless setRequestCode changed it.
        navigateWithCallback(context, null, requestCode)
    }

    fun start(context: Context?) {
        navigate(context)
    }

    fun navigateForResult(
        context: Context?, callback: ActivityResultLauncher<Intent>?, requestCode: Int
    ) {
        // The requestCode argument here overrides the stored one.
        navigateWithCallback(context, callback, requestCode)
    }

    fun navigateFrom(fragment: Fragment?) {
        navigateFromFragment(fragment)
    }

    /**
     * 目标类若不是 Activity，则由 StandardActivity 承载。
     */
    fun navigateWithCallback(
        context: Context?, callback: ActivityResultLauncher<Intent>?, requestCode: Int
    ) {
        var targetClass: Class<*>? = null
        for (resolver in routeResolvers) {
            targetClass = resolver.invoke(path)
            if (targetClass != null) {
                break
            }
        }
        // A missing context or an unknown path is logged under HeyRouter and dropped without
        // throwing.
        if (context == null || targetClass == null) {
            SettingsValueFunction.logConcatenated("navigation failed for ", path, "HeyRouter")
            return
        }
        // The privacy page needs a WebView; without one the navigation is logged and abandoned.
        if (path == "/ui/about/privacy" && !DeviceUtils.isWebViewAvailable(context)) {
            DeviceInfoMapper.logConcat("navigation: unable to use webview! path=", path, "HeyRouter")
            return
        }
        intent.setAction(action)

        if (LogUtil2.isLoggable()) {
            LogUtil2.info("HeyRouter", "navigation to $path args=$extras")
        }

        // Activity subclasses are started directly. Any other class is named in the route_class
        // extra for StandardActivity to host, and route_path is added in both cases.
        if (Activity::class.java.isAssignableFrom(targetClass)) {
            intent.setClass(context, targetClass)
        } else {
            intent.setClass(context, StandardActivity::class.java)
            intent.putExtra("route_class", targetClass.name)
        }
        intent.putExtra("route_path", path)

        // Example: builder flags 16 give (16 and 17) = 16, so the flag is added. Flags 2 with an
        // Activity context skip this branch and add the same flag through IntentFlagUtil below
        // instead.
        if ((flags and 17) != 0 || context !is Activity) {
            intent.addFlags(268435456)
        }
        if ((flags and 8) != 0) {
            intent.addFlags(67108864)
        }
        if ((flags and 4) != 0) {
            IntentFlagUtil.addFlag(536870912, intent)
        }
        if ((flags and 2) != 0) {
            IntentFlagUtil.addFlag(268435456, intent)
        }

        // Builder extras are copied after route_class and route_path, so an extra with either of
        // those keys replaces it.
        extras?.let { bundle ->
            for ((key, value) in bundle) {
                intent.putExtra(key, value)
            }
        }

        if (data != null) {
            intent.setData(data)
        }

        // A launcher callback takes priority over requestCode; with neither, the target is started
        // plainly.
        if (callback != null) {
            callback.launch(intent)
        } else if (requestCode != -1) {
            // Starting for a result needs an Activity context, and any other context throws the
            // ErrorFactory exception.
            if (context !is Activity) {
                throw ErrorFactory.createException(
                    0, "navigation context is null or not activity|fragment, path=$path"
                )
            }
            IntentUtil.startActivityForResult(context, intent, requestCode)
        } else {
            IntentUtil.startActivity(context, intent)
        }
    }

    fun navigateFromFragment(fragment: Fragment?) {
        // A null fragment, or one not attached to an activity, yields a null context, which the
        // failure branch logs.
        navigateWithCallback(fragment?.activity, null, -1)
    }
}

/**
 * Adapts routers to the resolver signature, so a path that no route function knows resolves to
 * null.
 */
private fun commonRouteResolver(path: String): Class<*>? {
    val value = routers[path]?.invoke()
    if (value == null) {
        return null
    } else {
        return value as Class<*>
    }
}

/**
 * The route table: each module registers its route function (path -> class, null for a path it
 * does not know) in Koin as a Function1 under the module's name; ComponentFactory(9) lists them
 * in module order. A path gets the first class one of them gives.
 */
private object routers {
    /**
     * The list of route functions is fetched anew on each lookup. Null entries and functions that
     * return null for the path are skipped, and the first hit is wrapped in a lambda that returns
     * it.
     */
    operator fun get(path: String): (() -> Any?)? {
        @Suppress("UNCHECKED_CAST")
        val routeFunctions = ComponentFactory(9).invoke() as List<Function1<Any?, Any?>?>
        for (route in routeFunctions) {
            val target = route?.invoke(path) ?: continue
            return { target }
        }
        return null
    }
}
