/*
 * Handles dialog clicks for CustomDressActivity. Kind 0 is the source chooser: item 0 launches the
 * visual media picker, and if that launch throws it falls back to an OPEN_DOCUMENT request for
 * images and videos. Item 1 launches the camera with a fresh output file in the custom dress
 * directory, and any other item does nothing. Any other kind dismisses the dialog and runs
 * DressApplyTask asynchronously. It then hands the completion, through MicDispatchConsumer, to a
 * kind 0 DressImageCallback on the main thread. Each path sends a tracking event with its own
 * code.
 */
package app.dress.create

import android.content.DialogInterface
import android.content.Intent
import androidx.activity.result.PickVisualMediaRequest
import androidx.core.content.FileProvider
import app.async.MelodyThreads
import app.ai.helpers.DeviceResUtils
import app.util.SharedUtils
import com.oplus.melody.btsdk.protocol.commands.UnsupportedCommandSupplier
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import java.io.File
import java.util.concurrent.CompletableFuture

class DressPickerClickListener(
    private val activity: CustomDressActivity,
    private val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, n: Int) {
        when (kind) {
            0 -> onPickItemClick(activity, n)
            else -> onApplyClick(activity, dialogInterface)
        }
    }

    // Item 0 opens the media picker, item 1 the camera.
    private fun onPickItemClick(customDressActivity: CustomDressActivity, n: Int) {
        if (n != 0) {
            if (n == 1) {
                val intent = Intent()
                intent.setAction("android.media.action.IMAGE_CAPTURE")
                // A capture left from an earlier attempt is deleted, so an old image cannot remain
                // at this path if the camera writes nothing.
                val file = File(customDressActivity.mViewModel.getCustomDressDir(), "custom_dress_camera.png")
                if (file.exists()) {
                    file.delete()
                }
                val application = AppContext.context
                // "output" is MediaStore.EXTRA_OUTPUT. The file is handed over as a FileProvider
                // content URI rather than as a raw path.
                intent.putExtra("output", FileProvider.getUriForFile(application, DeviceResUtils.getFileProviderAuthority(application), file))
                // Flags 1 and 2 are FLAG_GRANT_READ_URI_PERMISSION and
                // FLAG_GRANT_WRITE_URI_PERMISSION, which let the camera app write to that URI.
                intent.addFlags(1)
                intent.addFlags(2)
                customDressActivity.cameraLauncher.launch(intent)
                val viewModel = customDressActivity.mViewModel
                // Tracking code 14 marks the camera choice, code 13 marks the picker and code 17
                // marks apply.
                SharedUtils.trackCustomPersonalTheme(14, viewModel.productId, viewModel.address, null)
            }
        } else {
            try {
                LogUtils.debug("CustomDressActivity", UnsupportedCommandSupplier(29))
                customDressActivity.pickMediaLauncher.launch(PickVisualMediaRequest())
            } catch (e: Exception) {
                LogUtils.error("CustomDressActivity", "pick media error: ", e)
                try {
                    val intent = Intent("android.intent.action.OPEN_DOCUMENT")
                    intent.addCategory("android.intent.category.OPENABLE")
                    intent.setType("*/*")
                    intent.putExtra("android.intent.extra.MIME_TYPES", arrayOf("image/*", "video/*"))
                    // If this fallback also throws, the error is only logged and nothing opens,
                    // but the picker tracking event below is still sent.
                    customDressActivity.openDocumentLauncher.launch(intent)
                } catch (e1: Exception) {
                    LogUtils.error("CustomDressActivity", "pick document error: ", e1)
                }
            }
            val viewModel = customDressActivity.mViewModel
            SharedUtils.trackCustomPersonalTheme(13, viewModel.productId, viewModel.address, null)
        }
    }

    private fun onApplyClick(customDressActivity: CustomDressActivity, dialogInterface: DialogInterface?) {
        if (dialogInterface != null) {
            dialogInterface.dismiss()
        }
        val viewModel = customDressActivity.mViewModel
        // Without an executor, supplyAsync runs the task on the common ForkJoinPool. On failure,
        // the value from ZenModeResultFunction replaces the result.
        val future = CompletableFuture.supplyAsync(DressApplyTask(viewModel, 0))
            .exceptionally(ZenModeResultFunction(kind = 18)::apply)
        val callback = DressImageCallback(customDressActivity, 0)
        // Completion is dispatched on the main thread executor because the callback works on the
        // activity.
        future.whenCompleteAsync(MicDispatchConsumer(10, callback), MelodyThreads.MainThread.executor)
        val trackViewModel = customDressActivity.mViewModel
        SharedUtils.trackCustomPersonalTheme(17, trackViewModel.productId, trackViewModel.address, null)
    }
}
