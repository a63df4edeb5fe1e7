package com.oplus.melody.ui.component.detail.dress

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.async.LiveDataHelper
import app.async.LiveDataRecord
import app.commands.ComponentFactory
import app.tasks.DeviceFilterPredicate
import app.callbacks2.ResultCallback
import app.download.DownloadRepository
import app.dress.DressFileHandler
import app.dress.RangedProgressListener
import app.dress.ScaledProgressListener
import app.async.ErrorFactory
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import com.oplus.melody.model.repository.personaldress.ToneFileVerifyInformationDTO
import java.util.zip.CRC32
import app.events2.LatestValueLiveData
import app.settings.resource.DeviceState
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.personaldress.ToneStateInfoDTO
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Predicate

/**
 * State of the personal dress detail screen ("/ui/dress/detail"): the dress shown, its download,
 * tone transfer and apply progress (0..100), and the preview files fetched for it.
 */
class PersonalDressDetailViewModel : ViewModel() {

    /** The earphone's address; tone states of other earphones are dropped. */
    @JvmField
    var deviceAddress: String = ""
    var address: String
        get() = deviceAddress
        set(value) {
            deviceAddress = value
        }
    val macAddress: String get() = deviceAddress
    var productId: String = ""
    var productColor: Int = -1
    var deviceName: String = ""
    var dressId: String? = null

    val dressData = MutableLiveData<PersonalDressDTO.PersonalDressData>()
    /** 0 idle, 1 downloading, 2 applying, 3 failed. */
    val dressState = LatestValueLiveData<Int>(0)
    val downloadState = LatestValueLiveData<Int>()
    val progressLiveData = MutableLiveData<Int>()
    /** The tone transfer states of this earphone. */
    @Suppress("UNCHECKED_CAST")
    val mToneStateLiveData: LiveData<ToneStateInfoDTO> by lazy {
        LiveDataHelper.filter(
            ComponentFactory(TONE_STATE_LIVE_DATA).invoke() as LiveData<ToneStateInfoDTO>,
            DeviceFilterPredicate(4, this) as Predicate<ToneStateInfoDTO?>
        ) as LiveData<ToneStateInfoDTO>
    }

    var toneStateObserver: LiveDataRecord<ToneStateInfoDTO>? = null
    var toneTransferFuture: CompletableFuture<String>? = null
    val mTransferToneFuture: CompletableFuture<String>? get() = toneTransferFuture
    var applyFuture: CompletableFuture<*>? = null
    val mApplyFuture: CompletableFuture<*>? get() = applyFuture

    var deviceState: DeviceState? = null
    var boxImageFile: File? = null

    /** Tone preview files by theme id. */
    val previewToneCache = ConcurrentHashMap<String, File>()
    val toneFileCache: MutableMap<String, File> get() = previewToneCache
    /** Preview animation files by theme id. */
    val videoFileCache = ConcurrentHashMap<String, File>()

    @Volatile
    var mCleared = false

    val repository: PersonalDressRepository get() = PersonalDressRepository.getInstance()

    fun init(address: String, productId: String, productColor: Int, deviceName: String, data: PersonalDressDTO.PersonalDressData?) {
        this.address = address
        this.productId = productId
        this.productColor = productColor
        this.deviceName = deviceName
        // The theme in use on the earphone, as the repository of the main process keeps it.
        this.dressId = (repository as? PersonalDressRepository2)?.getSelectedThemeId(address)
        if (data != null) {
            dressData.value = data
        }
    }

    /**
     * The preview animation of a theme: a cached file is returned at once, otherwise it is
     * downloaded and kept for the next request.
     */
    fun requestPreviewAnim(themeId: String, url: String, sha256: String): CompletableFuture<File> {
        val cached = videoFileCache[themeId]
        if (cached != null && cached.exists()) {
            return CompletableFuture.completedFuture(cached)
        }
        val future = DownloadRepository.getInstance().downloadWithCallback(themeId, url, sha256, null)
        future.whenComplete { file, error -> ResultCallback(themeId, this, themeId, 1).invoke(file, error) }
        return future
    }

    /**
     * Downloads the tone of a dress (progress from start to end), then hands the file on to the
     * transfer step. A dress without a tone, or a local one, skips the download.
     */
    fun requestDressDetail(data: PersonalDressDTO.PersonalDressData, isLocal: Boolean, start: Int, end: Int): CompletableFuture<Any?> {
        LogUtil2.i(TAG, "requestDressDetail themeId:" + data.themeId + " isLocal:" + isLocal)
        val toneUrl = data.toneUrl
        val toneFuture: CompletableFuture<File?> = if (isLocal || toneUrl.isNullOrEmpty() || data.toneSHA256.isNullOrEmpty()) {
            CompletableFuture.completedFuture(null)
        } else {
            DownloadRepository.getInstance()
                .downloadZipFile(PersonalDressRepository2.favoriteKey(productColor, productId), toneUrl, data.toneSHA256, ".tone", data.themeId, RangedProgressListener(this, start, end))
                .thenApply { it }
        }
        return toneFuture.thenCompose { file ->
            @Suppress("UNCHECKED_CAST")
            DressFileHandler(this, end, isLocal, data).invoke(file) as CompletableFuture<Any?>
        }
    }

    /**
     * The last step of applying: the tone is on the earphone, which is asked to check it (its id,
     * size and CRC32) and to use it; the apply fails when the earphone refuses it.
     */
    fun processDressFile(file: File?, data: PersonalDressDTO.PersonalDressData): CompletableFuture<Any?> {
        LogUtil2.i(TAG, "processDressFile themeId:" + data.themeId + " file:" + file)
        if (mCleared) {
            return CompletableFuture.completedFuture(null)
        }
        val toneId = data.themeId?.toIntOrNull()
        if (file == null || toneId == null) {
            progressLiveData.postValue(100)
            return CompletableFuture.completedFuture(file)
        }
        val crc = CRC32()
        crc.update(file.readBytes())
        val information = ToneFileVerifyInformationDTO(toneId, file.length().toInt(), crc.value, data.themeId)
        return EarphoneRepository2.getInstance().verifyToneFile(address, information).thenApply { status ->
            if (status?.setCommandStatus != 0) {
                throw ErrorFactory.createException(0, "verifyToneFile: status " + status?.setCommandStatus)
            }
            progressLiveData.postValue(100)
            file
        }
    }

    fun onThemeApplied(themeId: String) {
        LogUtil2.i(TAG, "onThemeApplied themeId:$themeId")
        dressId = themeId
        dressState.update(0)
    }

    fun applyDress(data: PersonalDressDTO.PersonalDressData) {
        val themeId = data.themeId ?: return
        dressState.update(2)
        applyFuture?.cancel(true)
        progressLiveData.postValue(0)
        // The theme file first (to 10%), then the tone is downloaded, sent and taken (to 100%).
        applyFuture = repository.downloadResource(data, productId, productColor, ScaledProgressListener(this, 10))
            .thenCompose { requestDressDetail(data, false, 10, 20) }
            .whenComplete { _, error ->
            if (error != null) {
                LogUtil2.error(TAG, "applyDress $themeId", error)
                dressState.update(3)
            } else if (repository.applyDress(address, themeId, true, false)) {
                onThemeApplied(themeId)
            } else {
                dressState.update(3)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        mCleared = true
        applyFuture?.cancel(true)
        toneTransferFuture?.cancel(true)
        toneStateObserver?.removeObserverOnMainThread()
    }

    companion object {
        const val TAG = "PersonalDressDetailViewModel"
        const val TONE_STATE_LIVE_DATA = 12
    }
}
