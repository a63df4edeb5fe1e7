package com.oplus.melody.app.statement

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.adapter.MidEndView
import app.ai.helpers.MelodyPreferences2
import app.control.DialogClickListener
import com.oplus.melody.R
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.SwitchCallback

/**
 * The "/app/statement" screen: asks the user to agree to the statement. Agreeing records it and
 * finishes with RESULT_OK; refusing counts an exit and finishes; the middle button opens the
 * system's statement page. Nothing is asked once the statement is accepted.
 */
class StatementActivity : AppCompatActivity() {

    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MelodyPreferences2.isStatementAccepted()) {
            LogUtil2.debug(TAG, "statement already accepted")
            setResult(RESULT_OK)
            finish()
            return
        }
        val builder = MidEndView(this)
        builder.setTitle(R.string.melody_ui_statement_title)
        builder.setMessage(getString(R.string.mini_statement_dialog_text, DeviceUtils.getAppName(this)))
        builder.setPositiveButton(R.string.melody_ui_statement_agree) { _: DialogInterface?, _: Int ->
            MelodyPreferences2.markStatementAccepted()
            setResult(RESULT_OK)
            finish()
        }
        builder.setNegativeButton(R.string.melody_common_quit, DialogClickListener(11, this))
        builder.setNeutralButton(R.string.melody_ui_common_user_agreement) { _: DialogInterface?, _: Int ->
            SwitchCallback(STATEMENT_PAGE, this).onClick()
        }
        // Only the buttons close the dialog; a refusal is counted by the negative one.
        builder.setCancelable(false)
        dialog = builder.show()
    }

    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "StatementActivity"
        private const val STATEMENT_PAGE = 8
        const val STATE: Int = 0
        const val INIT_FLAG: Int = 0
    }
}
