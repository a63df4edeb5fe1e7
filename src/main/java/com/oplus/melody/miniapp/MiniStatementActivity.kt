package com.oplus.melody.miniapp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.device3.StatementDialogCallback
import statement.StatementDialog

/**
 * Shows the statement sheet over the mini app. Agreeing stores the acceptance and finishes;
 * declining returns result code 101, which closes the mini app as well.
 */
class MiniStatementActivity : AppCompatActivity() {
    lateinit var bottomDialog: StatementDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bottomDialog = StatementDialog(this, StatementDialogCallback(this))
        bottomDialog.show()
    }

    override fun onDestroy() {
        if (::bottomDialog.isInitialized && bottomDialog.isShowing) {
            bottomDialog.dismiss()
        }
        super.onDestroy()
    }
}
