package statement

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.oplus.melody.R
import com.oplus.melody.common.util.DeviceUtils

/**
 * Bottom sheet that asks the user to agree to the statement. Agreeing or declining goes to the
 * [StatementActionListener]; the sheet can't be dismissed by touching outside it.
 */
class StatementDialog(context: Context, private val listener: StatementActionListener) :
    COUIBottomSheetDialog(context) {

    interface StatementActionListener {
        fun onCancel()

        fun onConfirm()
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.mini_dialog_statement, null)
        view.findViewById<TextView>(R.id.mini_statement_dialog_text).text =
            context.getString(R.string.mini_statement_dialog_text, DeviceUtils.getAppName(context))
        view.findViewById<Button>(R.id.mini_statement_dialog_confirm).setOnClickListener { listener.onConfirm() }
        view.findViewById<Button>(R.id.mini_statement_dialog_cancel).setOnClickListener { listener.onCancel() }
        setContentView(view)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
