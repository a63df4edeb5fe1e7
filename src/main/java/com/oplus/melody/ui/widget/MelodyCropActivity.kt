package com.oplus.melody.ui.widget

import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import app.action.ResultConsumer
import app.callback2.ResultDispatcher
import app.debug.messages.LogMessageSupplier
import app.ui.click.ViewClickDispatcher
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseActivity
import java.util.concurrent.CompletableFuture

/**
 * Crops the image in the intent's data to outputX by outputY pixels and writes it to the path in
 * the "output" extra; the result carries that file's uri.
 */
class MelodyCropActivity : BaseActivity() {

    lateinit var mCropImv: MelodyCropImageView

    @JvmField
    var outputWidth: Int = 0

    @JvmField
    var outputHeight: Int = 0

    @JvmField
    var mOutPath: String? = null

    @JvmField
    var isSaving: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        val source = intent.data
        outputWidth = intent.getIntExtra("outputX", 0)
        outputHeight = intent.getIntExtra("outputY", 0)
        mOutPath = output?.path
        // Without an image, an output path or an output size there is nothing to crop.
        if (source == null || mOutPath == null || outputWidth <= 0 || outputHeight <= 0) {
            LogUtil2.warn(TAG, "onCreate: invalid crop request, data=$source output=$output")
            finish()
            return
        }
        setContentView(R.layout.melody_ui_activity_crop)
        val cropView = findViewById<MelodyCropImageView>(R.id.melody_ui_crop_image)
        cropView.setImageURI(source)
        mCropImv = cropView
        findViewById<View>(R.id.melody_ui_crop_rotate).setOnClickListener(ViewClickDispatcher(2, this))
        findViewById<View>(R.id.melody_ui_crop_done).setOnClickListener { save() }
    }

    /** Crops and writes off the main thread; a second tap while saving is ignored. */
    fun save() {
        if (isSaving) {
            return
        }
        isSaving = true
        CompletableFuture.supplyAsync(LogMessageSupplier(16, this))
            .whenComplete(ResultConsumer(8, ResultDispatcher(3, this)))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val TAG = "MelodyCropActivity"

        @JvmField
        val defaultCode: Int = 0

        @JvmField
        val sRequestCode: Int = 0

        @JvmField
        val DEFAULT_VALUE: Int = 0
    }
}
