package app.permission.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowCompat
import app.performance.PerformanceLevel
import com.oplus.melody.R

/**
 * The app's alert dialog builder. Besides the AlertDialog.Builder calls it can give the dialog's
 * window a dark status bar and a blurred background on devices of the given tier, and build a
 * loading dialog that shows only its message.
 */
open class DialogBuilder : AlertDialog.Builder {

    val statusBarHelper = StatusBarHelper()
    val backgroundBlur = BackgroundBlur()

    /** When true the built dialog can't be cancelled and shows its message as a loading notice. */
    var loadingStyle: Boolean = false

    /** The loading notice's text, shown in the melody_zen_mode_dialog_message view that DialogMessageHelper updates. */
    private var loadingMessage: String? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /** A builder for a loading dialog that shows the given message. */
    constructor(context: Context, message: String) : super(context) {
        setMessage(message)
        loadingMessage = message
    }

    fun setTitleRes(titleId: Int): DialogBuilder {
        setTitle(titleId)
        return this
    }

    fun setMessageRes(messageId: Int): DialogBuilder {
        setMessage(messageId)
        return this
    }

    fun setPositiveAction(textId: Int, listener: DialogInterface.OnClickListener?): DialogBuilder {
        setPositiveButton(textId, listener)
        return this
    }

    fun setNegativeAction(textId: Int, listener: DialogInterface.OnClickListener?): DialogBuilder {
        setNegativeButton(textId, listener)
        return this
    }

    override fun create(): AlertDialog {
        if (loadingStyle) {
            setCancelable(false)
            val padding = (24 * context.resources.displayMetrics.density).toInt()
            setMessage(null)
            setView(TextView(context).apply {
                id = R.id.melody_zen_mode_dialog_message
                text = loadingMessage
                setTextAppearance(R.style.TextAppearance_AppCompat_Subhead)
                setPadding(padding, padding, padding, padding)
            })
        }
        val dialog = super.create()
        applyWindowStyle(dialog)
        return dialog
    }

    override fun show(): AlertDialog {
        val dialog = super.show()
        refreshViews()
        return dialog
    }

    /** Called after the dialog is shown, once its views exist. */
    open fun refreshViews() {
    }

    private fun applyWindowStyle(dialog: AlertDialog) {
        val window = dialog.window ?: return
        val level = statusBarHelper.level
        if (level != null && level.isMetBy(context)) {
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars =
                !statusBarHelper.dark
        }
        val blurLevel = backgroundBlur.level
        if (backgroundBlur.enabled && blurLevel != null && blurLevel.isMetBy(context)
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        ) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            window.attributes.blurBehindRadius = BLUR_RADIUS
        }
    }

    class StatusBarHelper {
        var dark: Boolean = false
        var level: PerformanceLevel? = null

        fun setDarkStatusBar(dark: Boolean, level: PerformanceLevel) {
            this.dark = dark
            this.level = level
        }
    }

    class BackgroundBlur {
        var enabled: Boolean = false
        var level: PerformanceLevel? = null

        fun setEnabled(enabled: Boolean, level: PerformanceLevel) {
            this.enabled = enabled
            this.level = level
        }
    }

    companion object {
        private const val BLUR_RADIUS = 50
    }
}
