/*
 * Turns a resource file passed in by the caller into data for one target, chosen by kind. Kind 0
 * fills an EarDetectViewModel and returns a status code. Kind 1 creates or updates a cached
 * DeviceDetailInfo and returns a clone of it. Kind 2 fills a wearing video tutorial view model.
 * Any other kind ignores the argument, starts a carousel load on the common pool and returns live
 * data for that task to fill. Before a wear guide is published, its text fields are resolved
 * against the string table of the same resource and its image is turned into an absolute path.
 */
package app.guide

import androidx.lifecycle.MutableLiveData
import carousel.CarouselDressLoadTask
import app.ai.helpers.ZipConfigUtils
import app.bluetooth.leaudio.DispatchSupplier
import carousel.CarouselDressRepositoryImpl
import app.control.DeviceCommandSupplier
import app.settings.resource.DeviceState
import app.qualifier.AcLog
import app.touch.ValueSupplier
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.control.guide.EarDetectViewModel
import com.oplus.melody.ui.component.detail.wearingvideotutorial.WearingVideoTutorialViewModel
import melody.task.DeviceDetailInfo
import melody.task.MainProcessSettingsHelper
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.ForkJoinPool

/**
 * The parameter order is colorId, kind, target, productId.
 */
class GuideLoadFunction(private val colorId: Int, private val kind: Int, private val target: Any?, private val productId: String) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        return when (kind) {
            0 -> {
                // 1 when the resource has no wear guide, 3 when one was published.
                var result = 1
                // The argument must be a non-null File, or the cast throws.
                ZipConfigUtils.parseConfig(obj as File, DeviceState::class.java).also { deviceState ->
                    (target as EarDetectViewModel).run {
                        this.resourceData.update(deviceState)
                        // Text and image are resolved before update, so observers never see
                        // unresolved references.
                        deviceState.wearGuide?.let {
                            val textMap = ZipConfigUtils.loadStrings(deviceState)
                            it.title = ZipConfigUtils.resolveStringRef(it.title, textMap)
                            it.summary = ZipConfigUtils.resolveStringRef(it.summary, textMap)
                            // If the file can't be resolved, image becomes null.
                            it.image = AcLog.resolveFile(AppContext.context, deviceState.rootPath, it.image)?.absolutePath
                            wearGuideData.update(it)
                            result = 3
                        }
                        LogUtil2.debugLazy("EarDetectViewModel", DeviceCommandSupplier(this@GuideLoadFunction.productId, this@GuideLoadFunction.colorId, 2))
                    }
                }
                result
            }
            1 -> {
                val config = ZipConfigUtils.parseConfig(obj as File, DeviceState::class.java)
                val helper = target as MainProcessSettingsHelper
                // The entry is keyed by color and product. A miss creates a fresh
                // DeviceDetailInfo.
                var info = helper.cache.get(MainProcessSettingsHelper.buildKey(colorId, productId)) as DeviceDetailInfo?
                if (info == null) {
                    info = DeviceDetailInfo()
                }
                info.productId = productId
                info.colorId = colorId
                val file = AcLog.resolveFile(AppContext.context, config.detailImageRes, config.rootPath)
                // When no file resolves, picFilePath keeps the value from the cached entry.
                if (file != null) {
                    info.picFilePath = file.path
                }
                // Stored back so later calls for the same key start from this entry.
                helper.cache.put(MainProcessSettingsHelper.buildKey(colorId, productId), info)

                LogUtil2.debugLazy("DetailRepository", DispatchSupplier(colorId, 1, config, productId))
                // Returns a clone rather than the cached instance. as? yields null if the clone
                // isn't a DeviceDetailInfo.
                info.clone() as? DeviceDetailInfo
            }
            2 -> {
                ZipConfigUtils.parseConfig(obj as File, DeviceState::class.java).also { deviceState ->
                    deviceState.wearGuide?.let {
                        val textMap = ZipConfigUtils.loadStrings(deviceState)
                        it.title = ZipConfigUtils.resolveStringRef(it.title, textMap)
                        it.summary = ZipConfigUtils.resolveStringRef(it.summary, textMap)
                        // Unlike kind 0, this branch also resolves secondSummary and updates no
                        // resource data.
                        it.secondSummary = ZipConfigUtils.resolveStringRef(it.secondSummary, textMap)
                        it.image = AcLog.resolveFile(AppContext.context, deviceState.rootPath, it.image)?.absolutePath
                        (target as WearingVideoTutorialViewModel).wearGuideData.update(it)
                    }
                    LogUtil2.debugLazy("WearingVideoTutorialViewModel", ValueSupplier(productId, colorId, 18))
                }
                Unit
            }
            else -> {
                // The caller gets empty live data at once, and the task runs on the common pool's
                // threads.
                val liveData = MutableLiveData<Any?>()
                val executor: Executor = ForkJoinPool.commonPool()
                executor.execute(CarouselDressLoadTask(target as CarouselDressRepositoryImpl, productId, colorId, liveData, 3))
                liveData
            }
        }
    }
}
