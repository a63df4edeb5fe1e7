package com.oplus.melody.app.statement

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.ai.helpers.MelodyPreferences2
import com.oplus.melody.common.util.LogUtil2

/**
 * The "/app/my_device_statement_rq" screen, opened from the system's device list: it finishes
 * with RESULT_OK at once when the statement is accepted, and otherwise opens the statement screen
 * and passes its result on.
 */
class MyDeviceStatementRqActivity : AppCompatActivity() {

    private val statementLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            LogUtil2.debug(TAG, "statement result: " + result.resultCode)
            setResult(if (MelodyPreferences2.isStatementAccepted()) RESULT_OK else RESULT_CANCELED)
            finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MelodyPreferences2.isStatementAccepted()) {
            setResult(RESULT_OK)
            finish()
            return
        }
        if (savedInstanceState == null) {
            val intent = Intent(this, StatementActivity::class.java)
            this.intent.extras?.let { intent.putExtras(it) }
            statementLauncher.launch(intent)
        }
    }

    companion object {
        private const val TAG = "MyDeviceStatementRqActivity"
    }
}
