package com.oplus.melody.ui.component.detail.dress.custom

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dress.create.UiModel
import app.events2.LatestValueLiveData
import app.qualifier.AcLog
import app.settings.resource.DressResource
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import android.os.SystemClock
import android.webkit.MimeTypeMap
import app.dress.create.DressCreateTask
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction
import java.io.File
import java.util.concurrent.CompletableFuture

/**
 * State of the custom dress screen ("/ui/dress/custom"): the picked image or video, how it is
 * fitted (mask, scale, rotation, blur), the popup settings that go into the dress config, and
 * the dress being edited or created.
 */
class CustomDressViewModel : ViewModel() {

    @JvmField
    var mAddress: String = ""
    val address: String get() = mAddress
    @JvmField
    var mProductId: String = ""
    val productId: String get() = mProductId
    /** The colour as the dress directories name it. */
    @JvmField
    var mColorId: String = ""
    val colorId: String get() = mColorId
    /** The dress being edited; empty for a new dress. */
    @JvmField
    var mDressId: String = ""
    val dressId: String get() = mDressId
    @JvmField
    var mAppliedDressId: String? = null
    val appliedDressId: String? get() = mAppliedDressId
    /** The dress last picked in the list. */
    var selectedDressId: String? = null
    /** The id the saved dress's folder is named by (DressCreateTask names it): the dress id. */
    var mDressName: String
        get() = mDressId
        set(value) {
            mDressId = value
        }
    var deviceName: String = ""

    /** The picked media as first copied, and the file the dress is built from. */
    var selectedFile: File? = null
    var mCacheFile: File? = null
    var customImageFile: File? = null
    var hasCustomImage = false
    var isFileSelected = false
    var videoPosition: Int = 0
    var bitmap: Bitmap? = null
    var mBlurBitmap: Bitmap? = null

    /** The resource of the dress, and the popup background and cover it uses. */
    var dressResource: DressResource? = null
    val mResource: DressResource? get() = dressResource
    var currentDress: DressResource? = null
    var dressVersion: Int = 0
    var bgResFile: File? = null
    var coverFile: File? = null

    var mMaskEnabled = false
    var mScaleValue: Float? = null
    val mRotationData = MutableLiveData<Float>()
    val mPathData = MutableLiveData<String>()
    val mReadyData = MutableLiveData<Boolean>()
    val mStartTimeData = MutableLiveData<Long>()
    val mEndTimeData = MutableLiveData<Long>()
    val mRunningData = MutableLiveData<Boolean>()
    val mCompleteData = MutableLiveData<Boolean>()
    val mRetryCountData = MutableLiveData<Int>()
    @Volatile
    var mCancelled = false

    val maskColor = LatestValueLiveData<String?>()
    val dressName = LatestValueLiveData<String?>()
    val closeDelay = LatestValueLiveData<Long?>()
    val infoFadeInDelay = LatestValueLiveData<Long?>()
    val blurProgress = LatestValueLiveData<Int?>()
    val luminance = LatestValueLiveData<Double>()
    val titleText = LatestValueLiveData<String?>()
    val showTitleRes = LatestValueLiveData<Boolean?>()
    val showEarphoneImageRes = LatestValueLiveData<Boolean?>()
    val showBatteryRes = LatestValueLiveData<Boolean?>()
    val batteryGroupStyle: LatestValueLiveData<Int?> = LatestValueLiveData()

    val uiState = MutableLiveData<UiModel>()
    val uiModel: MutableLiveData<UiModel> get() = uiState
    val uiModelLiveData: MutableLiveData<UiModel> get() = uiState
    /** The picked media's type, as the page shows it. */
    val mediaInfo: MutableLiveData<UiModel> get() = uiState
    /** Whether the earphone's models are shown over the picture. */
    val previewing = MutableLiveData<Boolean>()
    val loadingLiveData = MutableLiveData<Boolean>()
    /** How long a video dress plays in the popup, in ms; unset means the default. */
    val durationLiveData = MutableLiveData<Long>()
    /** 0 loading, 1 ready, 3 failed. */
    val resourceState = LatestValueLiveData<Int>()

    val repository: PersonalDressRepository get() = PersonalDressRepository.getInstance()

    fun getCustomDressDir(): File = customDressDir()

    /**
     * The earphone (address, product, colour) whose dress is made; the new dress is built on the
     * stock dress of the product and colour (its config and model images).
     */
    fun init(address: String?, productId: String?, colorId: String?) {
        mAddress = address ?: ""
        mProductId = productId ?: ""
        mColorId = colorId ?: ""
        dressResource = AcLog.readResource(AcLog.dressDir(mProductId, mColorId))
    }

    /**
     * Builds the dress from the picked media (DressCreateTask): a preview into the cache, else
     * saved as the dress of the product and colour; true once built.
     */
    fun applyDress(preview: Boolean): CompletableFuture<Boolean> {
        val file = selectedFile
        val mimeType = mediaInfo.value?.mimeType
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file?.extension) ?: "image/png"
        mCacheFile = file
        return CompletableFuture.supplyAsync(
            DressCreateTask(mimeType, this, mimeType.substringBefore('/'), preview, SystemClock.uptimeMillis())
        ).exceptionally(ZenModeResultFunction(17)::apply).thenApply { it == true }
    }

    /** Shows or hides the earphone's models over the picture; true turns the current state over. */
    fun switchPreview(toggle: Boolean) {
        previewing.value = if (toggle) previewing.value != true else true
    }

    /** A background's luminance decides whether the popup text is drawn light or dark. */
    fun updateLuminance(value: Double) {
        luminance.update(value)
    }

    companion object {
        /** Where picked and converted media are kept until the dress is saved. */
        @JvmStatic
        fun customDressDir(): File {
            val dir = File(AppContext.context.cacheDir, "custom_dress")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir
        }
    }
}
