package com.oplus.melody.ui.component.detail.dress.custom

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.dress.create.UiModel
import app.dress.create.DressPickerClickListener
import app.dress.create.DressImageCallback
import app.dress.create.DressImageFilesSupplier
import app.async.MelodyThreads
import app.permission.ui.DialogBuilder
import app.ui.click.ClickDispatcher
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CompletableFuture

/**
 * Route screen "/ui/dress/custom": the user picks an image or a video (camera, gallery or
 * documents) as the earphone's custom dress, previews it on the models and applies it. The views
 * come from the layout that [contentViewLayoutId] gives; the pickers report back through
 * the launchers below.
 */
class CustomDressActivity : BaseActivity() {

    lateinit var mViewModel: CustomDressViewModel
    val viewModel: CustomDressViewModel get() = mViewModel
    /** The apply tip, while one is up. */
    var mTipDialog: androidx.appcompat.app.AlertDialog? = null

    lateinit var modelPromptTv: TextView
    val mModelPromptTv: TextView get() = modelPromptTv
    lateinit var budsImg: ImageView
    lateinit var boxImg: ImageView
    val mBudsImg: ImageView get() = budsImg
    val mBoxImg: ImageView get() = boxImg
    lateinit var limitLayout: View
    lateinit var modelBtnLayout: View
    lateinit var bottomBtnContainer: View
    lateinit var adjustContainer: View
    lateinit var mModelLayout: View
    lateinit var mPickResLayout: View
    lateinit var mResLoadingView: View
    /** The dress's apply button (btn_save: the saved dress is applied to the earphone). */
    lateinit var mApplyBtn: Button
    /** The refresh dialog, while one is up. */
    var refreshDialog: androidx.appcompat.app.AlertDialog? = null
    lateinit var imageResView: ImageView
    val mImageResView: ImageView get() = imageResView
    lateinit var videoContainer: FrameLayout
    var menuItem: MenuItem? = null
    var menuItem1: MenuItem? = null

    @JvmField var videoView: MelodyVideoAnimationView? = null
    val mVideoView: MelodyVideoAnimationView? get() = videoView
    var videoFuture: CompletableFuture<*>? = null
    var videoRunnable: Runnable? = null
    var delayedRunnable: DelayedPlayRunnable? = null
    var selectedFile: File? = null

    var handler: Handler? = null
    var handlerPending = false
    var handlerTask: HandlerTask? = null

    var bitmapReady = false
    @JvmField var mIsBlurring = false
    var mApplying = false
    val isApplying: Boolean get() = mApplying
    /** Set once the dress is being applied; a second tap is ignored. The apply result clears it. */
    var isSaving: Boolean
        get() = mApplying
        set(value) { mApplying = value }

    lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    lateinit var pickMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    lateinit var openDocumentLauncher: ActivityResultLauncher<Intent>

    override val contentViewLayoutId: Int
        get() = R.layout.melody_ui_activity_custom_dress

    /** The page's title goes to the screen's own action bar. */
    override fun setCustomTheme() {
        setTheme(R.style.melody_window_action_bar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.melody_ui_custom_dress_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mViewModel = ViewModelProvider(this)[CustomDressViewModel::class.java]
        modelPromptTv = findViewById(R.id.custom_dress_model_prompt)
        mModelLayout = findViewById(R.id.custom_dress_model_layout)
        budsImg = findViewById(R.id.custom_dress_buds_img)
        boxImg = findViewById(R.id.custom_dress_box_img)
        imageResView = findViewById(R.id.custom_dress_image_res)
        videoContainer = findViewById(R.id.custom_dress_video_container)
        limitLayout = findViewById(R.id.custom_dress_limit_layout)
        mPickResLayout = findViewById(R.id.custom_dress_pick_res_layout)
        mResLoadingView = findViewById(R.id.custom_dress_res_loading)
        adjustContainer = findViewById(R.id.custom_dress_adjust_container)
        modelBtnLayout = findViewById(R.id.custom_dress_model_btn_layout)
        bottomBtnContainer = findViewById(R.id.custom_dress_bottom_btn_container)
        mApplyBtn = findViewById(R.id.btn_save)
        for (id in intArrayOf(R.id.btn_export, R.id.btn_save, R.id.btn_soothe, R.id.btn_delete)) {
            findViewById<View>(id).setOnClickListener(ClickDispatcher(21, this))
        }
        mViewModel.init(
            intent.getStringExtra("device_mac_info"),
            intent.getStringExtra("product_id"),
            intent.getStringExtra("product_color")
        )
        // The earphone's models: the box and buds pictures of its popup resource (DressImageFilesSupplier 1).
        CompletableFuture.supplyAsync(DressImageFilesSupplier(mViewModel, 1))
            .thenAcceptAsync({ DressImageCallback(this, 1).invoke(it, null) }, MelodyThreads.MainThread.executor)
        // The picture or video comes from the album or the camera, as the user chooses.
        mPickResLayout.setOnClickListener {
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setItems(
                    arrayOf(getString(R.string.melody_ui_custom_dress_pick_album), getString(R.string.melody_ui_custom_dress_pick_camera)),
                    DressPickerClickListener(this, 0)
                ).show()
        }
        // INVISIBLE keeps the models' room while they are hidden.
        mViewModel.previewing.observe(this) { shown ->
            budsImg.visibility = if (shown) View.VISIBLE else View.INVISIBLE
            boxImg.visibility = budsImg.visibility
        }
        cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                handleSelectedFile(File(mViewModel.getCustomDressDir(), "custom_dress_camera.png"))
            }
        }
        pickMediaLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            val type = uri?.let { contentResolver.getType(it) }
            if (uri != null && type != null) {
                handlePickedMedia(uri, type)
            }
        }
        openDocumentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val uri = it.data?.data
            val type = uri?.let { u -> contentResolver.getType(u) }
            if (uri != null && type != null) {
                handlePickedMedia(uri, type)
            }
        }
    }

    /** Copies the picked media into the custom dress folder, then handles it as a selected file. */
    fun handlePickedMedia(uri: Uri, type: String) {
        mPickResLayout.visibility = View.GONE
        mResLoadingView.visibility = View.VISIBLE
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)?.let { ".$it" } ?: ""
        val file = File(mViewModel.getCustomDressDir(), "custom_dress_album" + System.currentTimeMillis() + extension)
        CompletableFuture.supplyAsync {
            try {
                contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                }
                true
            } catch (e: Exception) {
                LogUtil2.e("CustomDressActivity", "handlePickedMedia copy error", e)
                false
            }
        }.thenAcceptAsync({ copied ->
            if (!copied) {
                mPickResLayout.visibility = View.VISIBLE
                mResLoadingView.visibility = View.GONE
                return@thenAcceptAsync
            }
            if (type.substringBefore('/') == "image" && type != "image/gif") {
                mViewModel.customImageFile = file
                mViewModel.hasCustomImage = true
                startCropping(type)
            } else {
                handleSelectedFile(file)
            }
        }, MelodyThreads.MainThread.executor)
    }

    /** A still image goes to [onImageSelected]; a GIF or a video becomes the selected file. */
    fun handleSelectedFile(file: File) {
        val mimeType = contentResolver.getType(Uri.fromFile(file))
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "image/png"
        if (mimeType.substringBefore('/') == "image" && mimeType != "image/gif") {
            onImageSelected(file)
            return
        }
        mViewModel.selectedFile = file
        mViewModel.isFileSelected = true
        if (mimeType.substringBefore('/') == "video") {
            mViewModel.videoPosition = 0
        }
        onMediaSelected(mimeType)
    }

    /** The picked still image is the one the models show. */
    fun startCropping(mimeType: String) {
        val file = mViewModel.customImageFile ?: return
        LogUtil2.d("CustomDressActivity", "startCropping $mimeType")
        onImageSelected(file)
    }

    fun onImageSelected(file: File) {
        mViewModel.selectedFile = file
        mViewModel.isFileSelected = true
        onMediaSelected("image/png")
    }

    fun onMediaSelected(mimeType: String) {
        LogUtil2.d("CustomDressActivity", "onMediaSelected $mimeType")
        mPickResLayout.visibility = View.VISIBLE
        mResLoadingView.visibility = View.GONE
        mViewModel.mediaInfo.value = UiModel(mimeType, false)
        limitLayout.visibility = View.GONE
        bottomBtnContainer.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through the back dispatcher so registered back callbacks run.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Asks before the dress is deleted; DressPickerClickListener 1 deletes it (DressApplyTask 0) and closes the page. */
    fun onDeleteClick() {
        DialogBuilder(this, R.style.IoTThemeDialogAlert)
            .setTitle(R.string.dress_delete_confirm_title)
            .setPositiveButton(R.string.melody_common_delete, DressPickerClickListener(this, 1))
            .setNegativeButton(R.string.melody_common_melody_cancel, null)
            .show()
    }

    /** Shows the model at [index] with the bitmap the view model decoded. */
    class ApplyRunnable(private val index: Int, private val reference: WeakReference<CustomDressActivity>) : Runnable {
        override fun run() {
            val activity = reference.get() ?: return
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            LogUtil2.d("CustomDressActivity", "apply model index:$index")
            activity.mViewModel.bitmap?.let { activity.imageResView.setImageBitmap(it) }
        }
    }

    /** Debounced task posted on [handler]: applies the last chosen model index. */
    class HandlerTask(private val index: Int, private val reference: WeakReference<CustomDressActivity>) : Runnable {
        override fun run() {
            val activity = reference.get() ?: return
            activity.handlerPending = false
            activity.handlerTask = null
            ApplyRunnable(index, reference).run()
        }
    }

    /** Stops the preview video once its auto-play time has passed. */
    class DelayedPlayRunnable(private val reference: WeakReference<CustomDressActivity>) : Runnable {
        override fun run() {
            val activity = reference.get() ?: return
            activity.delayedRunnable = null
            activity.videoView?.pause()
        }
    }

    companion object {
        @JvmField val STATE = 0
        @JvmField val DEFAULT_VALUE = 0
        @JvmField val INIT_FLAG = 0
        @JvmField val defaultValue = 0
        @JvmField val sState = 0
        @JvmField val stableFlag = 0
        @JvmField val stableFlags = 0

        @JvmStatic
        fun showView(view: View?) {
            view?.visibility = View.VISIBLE
        }

        @JvmStatic
        fun hideView(view: View?) {
            view?.visibility = View.GONE
        }
    }
}
