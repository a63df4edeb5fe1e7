/*
 * Backs the phone's earphone card: a provider that serves the card's layout, acts on two commands
 * the card sends, and refreshes card data when cards are observed or resumed. call() carries out a
 * command only if its name matches and the caller holds PERMISSION_ASSISTANT. Every call, handled
 * or not, then ends in super.call. Set-noise sends a mode setup to the earphone at the given
 * address and records the click. Open starts a Bluetooth scan, asks for Bluetooth permissions, or
 * shows the statement screen.
 */
package com.oplus.melody.card

import app.bluetooth.BluetoothController
import card.widget.CardDataSender
import compute.CardComputeFunction
import app.detail2.DispatchFunction
import app.callbacks3.RuntimePermissionHelper
import app.ai.helpers.MelodyPreferences2
import app.ai.helpers.StatementNavigationUtils
import app.util.SharedUtils
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils

class MelodyCardWidgetProvider : AppCardWidgetProvider() {
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        LogUtil.i(TAG, "m_event_start.call method=$method")
        // The permission check runs only after the name matches, because && stops early. A wrong
        // name or a refused caller falls through to super.call with nothing done.
        if (METHOD_SET_NOISE == method && checkCallingPermission()) {
            if (extras != null) {
                // If "arg1" is missing, address is null and is passed on unchanged.
                val address = extras.getString("arg1")
                // The card's click passes its params as texts (TwsCardPack); a missing noise value or
                // mode id is sent as 0.
                val noise = extras.get("arg2")?.toString()?.toIntOrNull() ?: 0
                // Example: an "arg3" of "2" gives modeId 2; "x" or a missing key gives 0.
                val modeId = extras.get("arg3")?.toString()?.toIntOrNull() ?: 0
                // The setup is sent before the earphone is looked up. A click on an address with
                // no known earphone still sends the setup, but records no click.
                EarphoneRepository2.getInstance().sendSetup(modeId, address)
                val dto = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
                if (dto != null) {
                    // 36 is the id of the noise reduction function
                    SharedUtils.trackFunClick(
                        36, dto.getProductId(), dto.getMacAddress(),
                        EarphoneUtils.getTrackInfo(dto), noise.toString()
                    )
                }
            }
        } else if (METHOD_OPEN == method && checkCallingPermission()) {
            // This description goes into both branches below: the Bluetooth permission request and
            // the statement screen. With no context attached, its value is null.
            val bundle2 = Bundle()
            bundle2.putString(
                "oplus.intent.extra.DESCRIPTION",
                getContext()?.getString(R.string.melody_statement_scn_description)
            )
            // Consent to basic functions is checked first. Without it, the statement screen opens
            // and Bluetooth is neither scanned nor requested.
            if (MelodyPreferences2.isBasicFunctionsAllowed()) {
                if (PermissionUtils.isBluetoothPermissionGranted()) {
                    BluetoothController.getInstance().setScanning(true)
                } else {
                    RuntimePermissionHelper.requestBluetoothPermissions(
                        7,
                        requireContext(),
                        bundle2
                    )
                }
            } else {
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP
                StatementNavigationUtils.jumpToStatementActivity(
                    requireContext(),
                    null,
                    0,
                    805306368,
                    bundle2,
                    true
                )
            }
        }
        // The handled commands build no reply of their own; the caller always gets the superclass
        // result.
        return super.call(method, arg, extras)
    }

    override fun getCardLayoutName(widgetCode: String): String {
        LogUtil.d(TAG) { "getCardLayoutName $widgetCode" }
        val model = Build.MODEL
        // These models use the dragonfly card layout
        return if (model == "PGT110" || model == "CPH2437") {
            "cardwidget/dragonfly.json"
        } else {
            "cardwidget/flamingo.json"
        }
    }

    override fun onCardCreate(context: Context, widgetCode: String) {
        LogUtil.d(TAG) { "m_event_start.onCardCreate $widgetCode" }
        super.onCardCreate(context, widgetCode)
    }

    override fun onCardsObserve(context: Context, widgetCodes: List<String>) {
        LogUtil.d(TAG) { "onCardsObserve widgetCodes=$widgetCodes" }
        super.onCardsObserve(context, widgetCodes)
        // Each observed code gets the same cache compute that onResume runs for a single code, so
        // an observed card's data is rebuilt as on resume.
        widgetCodes.forEach { widgetCode ->
            CardDataSender.cardCache
                .compute(
                    widgetCode,
                    CardComputeFunction(
                        2,
                        DispatchFunction(1, context, widgetCode)
                    )
                )
        }
    }

    override fun onDestroy(context: Context, widgetCode: String) {
        LogUtil.d(TAG) { "onDestroy $widgetCode" }
        super.onDestroy(context, widgetCode)
    }

    override fun onPause(context: Context, widgetCode: String) {
        super.onPause(context, widgetCode)
        LogUtil.d(TAG) { "onPause $widgetCode" }
    }

    override fun onRenderFail(context: Context, widgetCode: String) {
        super.onRenderFail(context, widgetCode)
        LogUtil.d(TAG) { "onRenderFail $widgetCode" }
    }

    /**
     * Unlike the other callbacks here, this one does not call the superclass. It only rebuilds the
     * cache entry for this widget code.
     */
    override fun onResume(context: Context, widgetCode: String) {
        LogUtil.d(TAG) { "onResume $widgetCode" }
        CardDataSender.cardCache
            .compute(
                widgetCode,
                CardComputeFunction(2, DispatchFunction(1, context, widgetCode))
            )
    }

    /**
     * Returns false when the provider has no context. Otherwise it checks the process calling this
     * provider, not this app, for PERMISSION_ASSISTANT.
     */
    private fun checkCallingPermission(): Boolean {
        return with(getContext()) {
            this != null && checkCallingPermission(PERMISSION_ASSISTANT) == PackageManager.PERMISSION_GRANTED
        }
    }

    companion object {
        /** The log line of the cards the launcher observes. */
        @JvmStatic
        fun logCardsObserve(widgetCodes: List<*>?): String = "onCardsObserve widgetCodes=$widgetCodes"

        private const val TAG: String = "MelodyCardWidgetProvider"
        /**
         * Content URI whose authority is this provider's class name.
         */
        const val URI: String = "content://com.oplus.melody.card.MelodyCardWidgetProvider"
        private const val PERMISSION_ASSISTANT: String = "com.oplus.permission.safe.ASSISTANT"
        /**
         * Method names that call() matches exactly; any other name is only passed to super.call.
         */
        const val METHOD_SET_NOISE: String = "melody_method_set_noise"
        const val METHOD_OPEN: String = "melody_method_open"

        /** The log lines of the card callbacks, for the Java log suppliers. */
        @JvmStatic
        fun logCardCreate(widgetCode: String?): String = "m_event_start.onCardCreate $widgetCode"

        /**
         * Each helper builds the same text that the matching callback above logs, so the log lines
         * read alike from both sides.
         */
        @JvmStatic
        fun logCardLayoutName(widgetCode: String?): String = "getCardLayoutName $widgetCode"

        @JvmStatic
        fun logDestroy(widgetCode: String?): String = "onDestroy $widgetCode"

        @JvmStatic
        fun logPause(widgetCode: String?): String = "onPause $widgetCode"

        @JvmStatic
        fun logResume(widgetCode: String?): String = "onResume $widgetCode"
        /** The debug line for a card call with this value. */
        @JvmStatic
        fun logMessage(value: String?): String = "$TAG call: $value"
    }
}
