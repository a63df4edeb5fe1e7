/*
 * Builds a custom dress from the state held in a CustomDressViewModel and reports success as a
 * Boolean through the Supplier interface. get() picks a video or image model from the MIME type
 * and copies the view model's values onto it. It chooses an output directory: one shared preview
 * folder in the cache, or a per-dress folder under app files named from product, color and dress
 * name. It maps the model's values onto the icon holder's connected state, copies the buds and box
 * images from the directory AcLog gives for the product and color, writes the icon holder as
 * config.json and packs every collected path. A failed step logs and returns false, deleting the
 * output directory only when a new, non-preview dress was being made.
 */
package app.dress.create

import android.os.SystemClock
import android.text.TextUtils
import app.callbacks3.LogMessageSupplier2
import app.qualifier.AcLog
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeferredValueSupplier
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressViewModel
import com.oplus.melody.ui.component.detail.dress.custom.DressConstants
import com.oplus.melody.ui.component.detail.dress.custom.ImageDress
import com.oplus.melody.ui.component.detail.dress.custom.VideoDress
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.util.function.Supplier

/**
 * startTime must be a SystemClock.uptimeMillis() reading, because the non-preview path measures
 * elapsed time against that clock to hold its result until at least one second has passed. preview
 * sends the build to the shared cache folder and skips that wait.
 */
class DressCreateTask(
    val mimeType: String,
    val viewModel: CustomDressViewModel,
    val bgType: String,
    val preview: Boolean,
    val startTime: Long
) : Supplier<Any> {

    /**
     * Every return value is a Boolean even though the declared type is Any, so callers must cast
     * the result.
     */
    override fun get(): Any {
        var model: DressCreateModel? = null
        // Only the main part of the MIME type picks the model: "image/png" gives an ImageDress,
        // "video/mp4" a VideoDress, and any other main type returns false before anything is
        // written to disk.
        when (DressConstants.MimeTypeParser.getMainType(mimeType)) {
            "video" -> {
                model = VideoDress(
                    viewModel.mProductId,
                    viewModel.mColorId,
                    mimeType,
                    bgType
                )
            }
            "image" -> {
                model = ImageDress(
                    viewModel.mProductId,
                    viewModel.mColorId,
                    mimeType,
                    bgType
                ).apply {
                    // Scale is set to 1.0 first so that a GIF keeps it. Only non-GIF images take
                    // the mask flag, scale and rotation from the view model, falling back to scale
                    // 1.0 and rotation 0 when those values are null.
                    scale = 1.0
                    if (mimeType != "image/gif") {
                        imageMask = viewModel.mMaskEnabled
                        scale = viewModel.mScaleValue?.toDouble() ?: 1.0
                        rotation = viewModel.mRotationData.value?.toInt() ?: 0
                    }
                }
            }
            else -> {
                LogUtil.w("CustomDressViewModel", "createDress mimeType:$mimeType error")
                return false
            }
        }

        // model is non-null here because the else branch above has already returned. The view
        // model's live-data values are read once at this point, so later changes to them do not
        // reach this build.
        model!!.isPaused = preview
        model.iconHolder = viewModel.mResource
        model.name = viewModel.mDressName
        model.cacheFile = viewModel.mCacheFile
        model.path = viewModel.mPathData.value
        model.isReady = viewModel.mReadyData.value
        model.startTime = viewModel.mStartTimeData.value
        model.endTime = viewModel.mEndTimeData.value
        model.isRunning = viewModel.mRunningData.value
        model.isComplete = viewModel.mCompleteData.value
        model.retryCount = viewModel.mRetryCountData.value
        model.isCancelled = viewModel.mCancelled

        // With no icon holder nothing is written, and control goes straight to the final false
        // return.
        if (model.iconHolder == null) {
            LogUtil.w("DressCreateTmp", "create mConfig is null")
        } else {
            // A build is a first creation only when no name exists yet and it is not a preview.
            // Only that case deletes the output directory on failure, so a failed rebuild of an
            // existing dress, or a failed preview, leaves its folder in place.
            val isFirstCreate = TextUtils.isEmpty(model.name) && !model.isPaused
            val exists = model.isPaused
            val colorId = model.colorId
            val productId = model.productId
            var outputFile: File
            if (exists) {
                // Previews are built in a temporary cache directory
                val cacheFile = File(AppContext.context.cacheDir, "custom_dress")
                // Every preview reuses this same folder rather than getting one per dress.
                outputFile = File(cacheFile, "preview")
                if (!outputFile.exists() || !outputFile.isDirectory) {
                    outputFile.mkdirs()
                }
            } else {
                // Saved dresses live in folders named "popup-<product>-<color>-<name>"; for
                // example product "P1", color "2" and name "123" give "popup-P1-2-123".
                val customDressDir = File(AppContext.context.filesDir, "custom-dress")
                if (TextUtils.isEmpty(model.name)) {
                    // Take a timestamp as the new dress id until its directory does not exist yet
                    var candidate: File? = null
                    do {
                        // The name is stored on the model before the existence check, so the
                        // timestamp that ends the loop becomes the dress name. The loop repeats
                        // only while a directory with that name already exists.
                        model.name = System.currentTimeMillis().toString()
                        candidate = File(
                            customDressDir,
                            "popup-" + productId + "-" + colorId + "-" + model.name
                        )
                        LogUtil.d("DressCreateTmp") { "create exist:${candidate!!.absolutePath}" }
                    } while (candidate!!.exists() && candidate.isDirectory)
                    outputFile = candidate
                } else {
                    // An existing name reuses its folder, so rebuilding a dress writes into the
                    // same directory.
                    outputFile = File(
                        customDressDir,
                        "popup-" + productId + "-" + colorId + "-" + model.name
                    )
                }
            }
            model.outputFile = outputFile
            // pendingKeys collects every path handed to packFiles later, in this order: the output
            // directory, the buds image, the box image, then config.json.
            val list = model.pendingKeys
            if (model.outputFile != null) {
                list.add(model.outputFile!!.absolutePath)
            }
            // Category and extra are copied onto the icon holder's name and background type only
            // when they are non-null.
            model.category?.let { model.iconHolder?.setName(it) }
            model.extra?.let { model.iconHolder?.setBgType(it) }
            model.updateIcon(System.currentTimeMillis(), model.isCancelled)
            // Each optional value below maps onto a connected-state field. A null value leaves
            // that field as the icon holder already had it.
            model.iconHolder?.getDiscoveryStates()?.connectedState?.titleRes?.text = model.path
            val readyData = model.isReady
            if (readyData != null) {
                model.iconHolder?.getDiscoveryStates()?.connectedState?.showTitleRes = readyData
            }
            val startTimeData = model.startTime
            if (startTimeData != null) {
                // The start time sets closeDelay and also sets endTime to 2000 more. For example,
                // a start time of 500 gives closeDelay 500 and endTime 2500.
                model.iconHolder?.getDiscoveryStates()?.connectedState?.closeDelay =
                    startTimeData.toLong()
                model.iconHolder?.getDiscoveryStates()?.connectedState?.endTime =
                    startTimeData.toInt() + 2000
            }
            val endTimeData = model.endTime
            if (endTimeData != null) {
                // The end time feeds both infoFadeInDelay and resShowDelay with the same value.
                model.iconHolder?.getDiscoveryStates()?.connectedState?.infoFadeInDelay =
                    endTimeData.toLong()
                model.iconHolder?.getDiscoveryStates()?.connectedState?.resShowDelay = endTimeData.toLong()
            }
            val runningData = model.isRunning
            if (runningData != null) {
                model.iconHolder?.getDiscoveryStates()?.connectedState?.showEarphoneImageRes =
                    runningData
            }
            val completeData = model.isComplete
            if (completeData != null) {
                model.iconHolder?.getDiscoveryStates()?.connectedState?.showBatteryRes = completeData
            }
            val retryCountData = model.retryCount
            if (retryCountData != null) {
                // The retry count value is used as the battery group style. Only styles 2, 3 and 4
                // reposition batteriesRes; any other value leaves its gravity and margins
                // unchanged.
                val batteryGroupStyle = retryCountData.toInt()
                model.iconHolder?.getDiscoveryStates()?.connectedState?.batteryGroupStyle = batteryGroupStyle
                val batteryTopMargin = AppContext.context.resources
                    .getDimensionPixelOffset(R.dimen.melody_custom_icon_battery_top_margin)
                val batteryRightMargin =
                    AppContext.context.resources.getDimensionPixelOffset(R.dimen.melody_custom_icon_battery_right_margin)
                // Style 2 puts the battery right-margin dimension into leftMargin and the
                // top-margin dimension into topMargin, and clears the right and bottom margins.
                if (batteryGroupStyle == 2) {
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.gravity = 51
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.leftMargin =
                        batteryRightMargin
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.topMargin =
                        batteryTopMargin
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.rightMargin = 0
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.bottomMargin =
                        0
                }
                // Style 3 uses the top and right margin dimensions and clears the left and bottom
                // margins.
                if (batteryGroupStyle == 3) {
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.gravity = 53
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.leftMargin = 0
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.topMargin =
                        batteryTopMargin
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.rightMargin =
                        batteryRightMargin
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.bottomMargin =
                        0
                }
                // Style 4 zeroes the left, top and right margins and takes its bottom margin from
                // a separate dimension.
                if (batteryGroupStyle == 4) {
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.gravity = 81
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.leftMargin = 0
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.topMargin = 0
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.rightMargin = 0
                    model.iconHolder?.getDiscoveryStates()?.connectedState?.batteriesRes?.bottomMargin =
                        AppContext.context.resources
                            .getDimensionPixelOffset(R.dimen.melody_custom_icon_battery_bottom_margin)
                }
            }
            // Source images come from the directory AcLog.dressDir returns for this product and
            // color. Each image path in that directory's resource is resolved against it.
            val dressDir = AcLog.dressDir(model.productId, model.colorId)

            val dressResource = AcLog.readResource(dressDir)
            val srcConnectedState = dressResource?.getDiscoveryStates()?.connectedState
            val srcBudsImageFile: File?
            val srcBoxImageFile: File?
            if (srcConnectedState != null) {
                val budsPath = srcConnectedState.budsImageRes.path
                srcBudsImageFile = if (budsPath != null) {
                    AcLog.resolveFile(dressDir, budsPath)
                } else {
                    null
                }
                val boxPath = srcConnectedState.boxImageRes.path
                srcBoxImageFile = if (boxPath != null) {
                    AcLog.resolveFile(dressDir, boxPath)
                } else {
                    null
                }
            } else {
                srcBoxImageFile = null
                srcBudsImageFile = null
            }
            // A missing source image skips every later step and falls through to the failure
            // branch after this block.
            if (srcBudsImageFile == null) {
                LogUtil.w("DressCreateTmp", "srcBudsImageFile null")
            } else if (srcBoxImageFile == null) {
                LogUtil.w("DressCreateTmp", "srcBoxImageFile null")
            } else {
                val outputFile2 = model.outputFile
                if (outputFile2 != null) {
                    // Destination paths come from the model's own icon holder, resolved against
                    // the output folder. The copies therefore land at the paths that config.json,
                    // which serializes the same icon holder, will hold.
                    val dstConnectedState = model.iconHolder?.getDiscoveryStates()?.connectedState
                    val budImageFile: File?
                    val boxImageFile: File?
                    if (dstConnectedState != null) {
                        val budsPath = dstConnectedState.budsImageRes.path
                        budImageFile = if (budsPath != null) {
                            AcLog.resolveFile(outputFile2, budsPath)
                        } else {
                            null
                        }
                        val boxPath = dstConnectedState.boxImageRes.path
                        boxImageFile = if (boxPath != null) {
                            AcLog.resolveFile(outputFile2, boxPath)
                        } else {
                            null
                        }
                    } else {
                        budImageFile = null
                        boxImageFile = null
                    }
                    if (budImageFile == null) {
                        LogUtil.w("DressCreateTmp", "dstBudsImageFile null")
                    } else if (boxImageFile == null) {
                        LogUtil.w("DressCreateTmp", "dstBoxImageFile null")
                    } else if (!FileUtils.copy(srcBudsImageFile, budImageFile)) {
                        LogUtil.w("DressCreateTmp", "createForeground copy srcBudsImageFile to dstBudsImageFile error")
                    } else if (!FileUtils.copy(srcBoxImageFile, boxImageFile)) {
                        LogUtil.w("DressCreateTmp", "createForeground copy srcBoxImageFile to dstBoxImageFile error")
                    } else {
                        list.add(budImageFile.absolutePath)
                        list.add(boxImageFile.absolutePath)
                        // When isValid() is false, no config is written and the build fails
                        // through the createBackground error branch.
                        if (model.isValid()) {
                            val configFile = File(model.outputFile, "config.json")
                            val configTarget = File(model.outputFile, "config.json")
                            // The config is the icon holder serialized to JSON and written in the
                            // platform default charset once its parent directory exists. A write
                            // exception is logged and leaves configWritten false, which leads to
                            // the failure branch.
                            val configJson = JsonUtils.toJsonString(
                                model.iconHolder
                            )
                            var configWritten = false
                            if (FileUtils.ensureDirectory(configTarget.parentFile)) {
                                try {
                                    FileOutputStream(configTarget).use { stream ->
                                        stream.write(configJson.toByteArray(Charset.defaultCharset()))
                                        stream.flush()
                                        stream.close()
                                    }
                                    configWritten = true
                                } catch (e: Exception) {
                                    LogUtil.e("FileUtils", "writeFile String:$configTarget", e)
                                }
                            }
                            if (configWritten) {
                                list.add(configFile.absolutePath)
                                LogUtil.d(
                                    "DressCreateTmp",
                                    LogMessageSupplier2(isFirstCreate, model, 8)
                                )
                                // Each collected path string is turned back into a File and
                                // passed, together with model.outputFile, to FileUtils.packFiles.
                                FileUtils.packFiles(
                                    model.outputFile,
                                    *list.map { File(it as String) }.toTypedArray()
                                )
                                // The name is written back to the view model, so a later build
                                // reuses this folder instead of generating a new timestamp; a null
                                // name becomes "". The color id is parsed as an Int for
                                // selectDress, so a non-numeric id such as "abc" becomes -1.
                                viewModel.mDressName = model.name ?: ""
                                PersonalDressRepository.getInstance()
                                    .selectDress(viewModel.mProductId, viewModel.mColorId.toIntOrNull() ?: -1)
                                // A preview returns true right after packing and selection,
                                // without the minimum-duration wait.
                                if (preview) {
                                    return true
                                }
                                // The elapsed time is measured from startTime. For example, 300 ms
                                // elapsed gives a 700 ms sleep, so the result arrives no earlier
                                // than one second after startTime; at 1000 ms or more there is no
                                // wait. An interrupted sleep is only logged, and the result is
                                // still returned.
                                val elapsed = SystemClock.uptimeMillis() - startTime
                                LogUtil.d("CustomDressViewModel", DeferredValueSupplier(elapsed, 5))
                                if (elapsed < 1000) {
                                    try {
                                        Thread.sleep(1000 - elapsed)
                                    } catch (e: Exception) {
                                        LogUtil.i("CustomDressViewModel", "createDress wait error")
                                    }
                                }
                                // Success here depends on the dress name written back above being
                                // non-empty.
                                return !TextUtils.isEmpty(viewModel.mDressName)
                            }
                            LogUtil.w(
                                "DressCreateTmp",
                                "firstCreate:$isFirstCreate writeFile config.json error return"
                            )
                            // The output folder is deleted only for a first creation, so an
                            // existing dress folder is not removed by a failed config write.
                            if (isFirstCreate) {
                                FileUtils.delete(model.outputFile)
                            }
                            LogUtil.i("CustomDressViewModel", "create false")
                            return false
                        } else {
                            LogUtil.w(
                                "DressCreateTmp",
                                "firstCreate:$isFirstCreate createBackground error return"
                            )
                            // The same first-creation cleanup applies when the model reports
                            // itself invalid.
                            if (isFirstCreate) {
                                FileUtils.delete(model.outputFile)
                            }
                            LogUtil.i("CustomDressViewModel", "create false")
                            return false
                        }
                    }
                }
            }
            // This is reached when a source or destination image path is missing, when either copy
            // fails, or when the output file is null. The same cleanup rule applies.
            LogUtil.w(
                "DressCreateTmp",
                "firstCreate:$isFirstCreate createBackground error return"
            )
            if (isFirstCreate) {
                FileUtils.delete(model.outputFile)
            }
        }
        // This is also reached directly when the icon holder is null, with nothing created on
        // disk.
        LogUtil.i("CustomDressViewModel", "create false")
        return false
    }
}
