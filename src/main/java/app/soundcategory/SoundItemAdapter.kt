/*
 * Shows a list of sounds, each row with a cover, a title and a state drawn from playback and
 * download progress. submitList copies each item with flags worked out from the player's current
 * media item and state, the progress in downloadProgressMap and the cached audio file, then hands
 * the copies to an AsyncListDiffer. refresh rebuilds the list from items2 the same way.
 * syncDownloads registers repository download callbacks per resId; these write progress into
 * downloadProgressMap and post follow-up work to the UI executor. The observers set up in init are
 * bound to viewLifecycleOwner, and playSound queues a cached file in the shared player and starts
 * it.
 */
package app.soundcategory

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.bluetooth.leaudio.LogMessageSupplier
import app.callbacks.KeyedTaskSupplier
import app.callbacks.ProgressLogSupplier
import app.debug.messages.ActionRunnable
import app.debug.messages.IntLogSupplier
import dispatch.DispatchRunnable2
import dispatch.DispatchTask
import app.melody.settings.SettingsValueFunction
import app.dispatch.ActionDispatcher
import app.adapter.LayoutListAdapter
import app.adapter.LayoutListAdapter.LayoutViewHolder
import app.events2.NetworkObserver
import app.melody.sound.SoundItemClickListener
import app.dispatch4.MaskTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.diagnosis.manual.widget.RoundProgressBar
import com.oplus.melody.ui.widget.MelodyLottieAnimationView
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import soundplay.PlayState
import player.PlayerController
import player.SoundPlayUtils
import playback.MediaIdLogSupplier
import playback.MediaIdMessageSupplier

/**
 * Sound list adapter that tracks the download progress and playback state of each item.
 */
internal class SoundItemAdapter(
    val fragmentRef: WeakReference<Fragment>,
    val viewLifecycleOwner: LifecycleOwner,
    val sceneId: String?,
    val sourceId: String?,
    val callback: SoundCategory?,
    val config: SoundItemListener?
) : LayoutListAdapter<SoundItem2>(emptyList()) {
    /**
     * The working list that submitList rebuilds in place and that refresh reuses; syncDownloads
     * only registers callbacks for resIds found here.
     */
    var items2: MutableList<SoundItem2>? = null
    /** The items last built by submitList: the list the rows show, set as the differ commits it. */
    var data: List<SoundItem2>?
        get() = items
        set(value) { items = value }
    /**
     * The last map given to syncDownloads, replayed after each submitList that passes isDownload
     * so that callbacks follow a newly set items2.
     */
    var pendingStates: Map<String, Boolean>? = null
    /**
     * Set to true by updatePlayState once data holds the current media item; a change in it forces
     * a refresh.
     */
    var hasCurrentItem = false
    /**
     * The media id last passed to updatePlayState or updatePlayingItem, compared on the next call
     * to decide whether to refresh.
     */
    var currentResId: String? = null
    var cacheCleanEvent: SoundCacheCleanEvent? = null
    /**
     * resId to the last progress a download callback reported; submitList reads it, and a missing
     * entry means -1.
     */
    val downloadProgressMap = ConcurrentHashMap<String, Int>()
    /**
     * resId to the callback registered with the repository, used to avoid registering twice and to
     * remove it later.
     */
    val downloadTasks = ConcurrentHashMap<String, ZenModeCallback>()
    /**
     * The resIds whose download callbacks this adapter registered and that have not finished yet;
     * a finished download is taken out by the completion task (DispatchTask kind 11).
     */
    val downloadingIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Looks a category up by its id among the categories listed now; set by the category list
     * that holds this adapter.
     */
    var categoryFinder: ((Int) -> SoundCategory?)? = null
    /** The category whose sounds this adapter lists. */
    val category: SoundCategory?
        get() = callback
    /**
     * The play state last applied by updatePlayState; it starts as IDLE.
     */
    var playState: PlayState? = PlayState.IDLE
    val differ: AsyncListDiffer<SoundItem2>?

    init {
        // Stable ids come from getItemId, which hashes each row's resId.
        setHasStableIds(true)
        val diffCallback = SoundItemDiffCallback()
        val listUpdateCallback = AdapterListUpdateCallback(this)
        // Diffing runs on the background pool, and AdapterListUpdateCallback applies the resulting
        // changes to this adapter.
        val differConfig = AsyncDifferConfig.Builder(diffCallback)
            .setBackgroundThreadExecutor(MelodyThreads.ThreadPools.backgroundExecutor)
            .build()
        differ = AsyncListDiffer(listUpdateCallback, differConfig)
        // Each observer is bound to viewLifecycleOwner, so it stops receiving updates once the
        // view's lifecycle is destroyed.
        LiveDataHelper.asLiveData(PlayerController.PlayerControllerHolder.getInstance().playState)
            .observe(
                viewLifecycleOwner,
                Observer(DeviceStateConsumer(this, 0)))
        LiveDataHelper.asLiveData(PlayerController.PlayerControllerHolder.getInstance().currentMediaItem)
            .observe(
                viewLifecycleOwner,
                Observer(ActionDispatcher(8, this)::invoke))
        val mediatorLiveData: LiveData<SoundCacheCleanEvent> = ZenModeRepository.getInstance().getSoundCleanCacheState()
        // distinctUntilChanged passes on a clean-cache event only when it differs from the
        // previous one.
        mediatorLiveData.distinctUntilChanged()
            .observe(viewLifecycleOwner, Observer(SettingsValueFunction(11, this)))
        val downloadStates = ZenModeRepository.getInstance().getSoundDownloadStates()
        downloadStates.observe(
            viewLifecycleOwner,
            Observer(
            DeviceStateConsumer(
            this,
            1)))
        viewLifecycleOwner.lifecycle.addObserver(SoundItemLifecycleObserver(this))
    }

    override fun bindItem(holder: LayoutViewHolder?, item: SoundItem2?, position: Int) {
        if (item == null || holder == null) {
            return
        }
        val title = holder.findView(R.id.wish_title_tv) as TextView?
        if (title != null) {
            title.text = item.soundInfoDO.name
        }
        val item_title = holder.findView(R.id.wish_cover_iv) as ImageView?
        val imgUrl = item.soundInfoDO.imgUrl
        // The URL is stored as a tag so that a recycled view rebound to the same image skips a new
        // Glide load.
        if (imgUrl != item_title?.getTag(R.id.item_img_url_tag)) {
            item_title?.setTag(R.id.item_img_url_tag, imgUrl)
            if (item_title != null) {
                val ss: Context? = item_title.context
                if (ss != null) {
                    // The cover is center-cropped, masked and given corners of 18 dp converted to
                    // pixels for this display.
                    Glide.with(ss)
                        .load(imgUrl)
                        .placeholder(R.drawable.ic_music_placehold)
                        .error(R.drawable.ic_music_load_failed)
                        .apply(RequestOptions().transform(CenterCrop()).transform(MaskTransformation(R.color.zen_mode_mask_v2),
                                RoundedCorners(
                                        TypedValue.applyDimension(
                                                TypedValue.COMPLEX_UNIT_DIP,
                                                18.0f,
                                                ss.resources.displayMetrics
                                        ).toInt())
                        ))
                        .into(item_title)
                }
            }
        }

        val rootView = holder.rootView
        rootView?.setOnClickListener(SoundItemClickListener(1, this, item))
        val btRunnable: BluetoothTaskRunnable
        // Playing wins over every other state. Otherwise an item that is not downloaded shows
        // DOWNLOADING when progress is 0 or more and UN_DOWNLOAD at -1. A downloaded item that is
        // current but not playing shows PAUSED. For example, playing=false, downloaded=false and
        // progress=-1 gives UN_DOWNLOAD.
        btRunnable = if (item.playing) {
            BluetoothTaskRunnable.PLAYING
        } else if (!item.downloaded) {
            if (item.downloadProgress >= 0) {
                BluetoothTaskRunnable.DOWNLOADING
            } else {
                BluetoothTaskRunnable.UN_DOWNLOAD
            }
        } else if (item.isCurrentPlayMusic) {
            BluetoothTaskRunnable.PAUSED
        } else {
            BluetoothTaskRunnable.NONE
        }
        LogUtil2.d("SoundItemAdapter", LogMessageSupplier(0, btRunnable))
        // The state name is stored on the row as a tag, next to the click listener set above.
        rootView?.setTag(R.id.zen_item_state, btRunnable.name)

        val progressView =
                holder.findView(R.id.download_progress) as RoundProgressBar
        val lottieView =
                holder.findView(R.id.lottie_view) as MelodyLottieAnimationView
        val undownloadView = holder.findView(R.id.iv_un_download) as ImageView

        // Holders are recycled, so all three indicators are hidden first; otherwise a row could
        // keep the indicator of the item it showed before.
        progressView.visibility = View.GONE
        lottieView.visibility = View.GONE
        undownloadView.visibility = View.GONE


        when (btRunnable) {
            BluetoothTaskRunnable.NONE ->  Unit
            BluetoothTaskRunnable.PLAYING -> {
                lottieView.visibility = View.VISIBLE
                lottieView.playAnimation()
                // Marked only when sourceId is not null.
                sourceId?.let { ZenModeRepository.getInstance().markSoundPlaying(it, "SoundItemAdapter") }

            }
            BluetoothTaskRunnable.PAUSED -> {
                lottieView.visibility = View.VISIBLE
                lottieView.pauseAnimation()

            }
            BluetoothTaskRunnable.DOWNLOADING -> {
                progressView.visibility = View.VISIBLE
                // The progress is the raw value from downloadProgressMap as copied in by
                // submitList.
                progressView.updateProgress(item.downloadProgress)
            }

            BluetoothTaskRunnable.UN_DOWNLOAD -> {
                undownloadView.visibility = View.VISIBLE
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.item_sound
    }

    /**
     * Registers download callbacks for resources marked true and drops the callbacks of all others.
     */
    fun syncDownloads(map: Map<String, Boolean>?) {
        // Keeps the map so that submitList can apply it again after items2 changes.
        LogUtil2.d("SoundItemAdapter", LogMessageSupplier(9, map))
        pendingStates = map
        val progressMap = downloadProgressMap
        val downloadTasksMap = downloadTasks
        // A null map drops every registered callback. The keys are copied first because entries
        // are removed while looping.
        if (map == null) {
            for (resId in downloadTasksMap.keys.toList()) {
                ZenModeRepository.getInstance().removeDownloadCallback(resId)
                downloadTasksMap.remove(resId)
                progressMap.remove(resId)
            }
            return
        }
        val arrayList = ArrayList<String>()
        // resIds with callbacks that are absent from the new map are collected first and removed
        // afterwards, so the key set is not changed during iteration.
        for (it in downloadTasksMap.keys) {
            if (!map.containsKey(it)) {
                arrayList.add(it)
            }
        }
        for (resId in arrayList) {
            ZenModeRepository.getInstance().removeDownloadCallback(resId)
            downloadTasksMap.remove(resId)
            progressMap.remove(resId)
        }
        for ((resId, downloaded) in map) {
            // Entries whose resId is not in items2 are skipped, so no callback is registered for
            // them until a later submitList with isDownload replays this map.
            items2?.find { it.soundInfoDO.resId == resId } ?: continue
            val contains = downloadTasksMap.containsKey(resId)
            if (downloaded) {
                // The containsKey check means a resId marked true again keeps its single existing
                // callback.
                if (!contains) {
                    val callback = object : ZenModeCallback(){
                        override fun onNameChanged(zenModeId: String?) {
                            LogUtil2.d("SoundItemAdapter",KeyedTaskSupplier(resId,13))
                            // The follow-up is posted to the UI executor rather than run inside
                            // the repository callback.
                            MelodyThreads.ThreadPools.uiExecutor.execute(DispatchTask(11,this@SoundItemAdapter,resId))
                        }

                        override fun onModeChanged(progress: Int, zenModeId: String?) {
                            val source = fragmentRef.get()
                            // Progress is stored and a redraw is posted only while the fragment
                            // still exists and is added; otherwise the value is only logged.
                            if (source != null && source.isAdded) {
                                LogUtil2.d("SoundItemAdapter",ProgressLogSupplier(progress,21))
                                progressMap[resId] = progress
                                MelodyThreads.ThreadPools.uiExecutor.execute(ActionRunnable(25,this@SoundItemAdapter))
                                return
                            }
                                LogUtil2.d("SoundItemAdapter",IntLogSupplier(progress,25))
                        }

                        override fun onDetailChanged(code: Int, zenModeId: String?, message: String?) {
                            LogUtil2.w("SoundItemAdapter", "onError resId=$resId, code=$code, msg=$message")
                            val source = fragmentRef.get() ?: return
                            // The toast text depends on whether the network is available when the
                            // error arrives.
                            if (source.isAdded) {
                                if (NetworkObserver.isNetworkAvailable()) {
                                    val context = AppContext.context
                                    AppContext.showToast(context, context.getString(R.string.melody_common_download_resource_error))
                                } else {
                                    val context = AppContext.context
                                    AppContext.showToast(context, context.getString(R.string.melody_common_network_offline))
                                }
                                // With its progress gone, the row falls back on the next rebuild
                                // to the file check, or -1 (UN_DOWNLOAD) when no file exists.
                                progressMap.remove(resId)
                                MelodyThreads.ThreadPools.uiExecutor.execute(
                                    DispatchRunnable2(11,
                                        this@SoundItemAdapter
                                    )
                                )
                            }
                        }


                    }
                    // Registered with the repository, recorded in downloadTasks, and counted as
                    // running so that refreshDownloads keeps its progress.
                    ZenModeRepository.getInstance().addDownloadCallback(callback,resId)
                    downloadTasksMap[resId] = callback
                    downloadingIds.add(resId)
                }
            } else if (contains) {
                ZenModeRepository.getInstance().removeDownloadCallback(resId)
                downloadTasksMap.remove(resId)
                progressMap.remove(resId)
                downloadingIds.remove(resId)
            }
        }
    }


    fun updatePlayState(mediaItem: PlayState?, mediaItem2: String?) {
        val oldHasCurrent: Boolean = hasCurrentItem
        // Only the items last committed by the differ are searched, so a list that is still being
        // diffed is not seen.
        data?.find { it -> it.soundInfoDO.resId == mediaItem2 }
                ?.run { hasCurrentItem = true }
        // A refresh happens when the current item first shows up, or when the state or media id
        // differs from the last call. For example, PLAYING then PAUSED for the same resId
        // refreshes, and a repeated PAUSED for it does not.
        if (oldHasCurrent != hasCurrentItem) {

            refresh()
        } else {
            if (playState !=mediaItem || this.currentResId != mediaItem2){
                refresh()
            }
        }
        // The new values are stored after the comparison so that the next call compares against
        // these.
        playState = mediaItem
        currentResId = mediaItem2
    }


    /** The items last built by submitList, as the differ shows them. */
    val mCurrentItems: List<SoundItem2>?
        get() = data

    /**
     * The player moved to mediaId: it becomes the current item when it is among items, with the
     * player's present state; otherwise only the resId is kept.
     */
    fun updatePlayingItem(items: List<SoundItem2>?, mediaId: String?) {
        if (items?.any { it.soundInfoDO.resId == mediaId } == true) {
            updatePlayState(PlayerController.PlayerControllerHolder.getInstance().playState.value, mediaId)
        } else {
            // No refresh happens here, because no listed row matches the media id.
            currentResId = mediaId
        }
    }

    override fun getItemId(position: Int): Long {
        // Uses the resId's hash as the stable id, or the position when the row or its resId is
        // missing, for example before the first commit.
        return data?.getOrNull(position)?.soundInfoDO?.resId?.hashCode()?.toLong() ?: position.toLong()
    }

    /**
     * Rebuilds every item's play and download state from the player and the cached audio files.
     */
    fun submitList(list: MutableList<SoundItem2>?, isDownload: Boolean) {
        if (isDownload){
            // From now on items2 is the caller's list itself, which is cleared and refilled below.
            this.items2 = list
        }
        var arrayList: ArrayList<SoundItem2>? = null
        if(list!=null) {
            arrayList = ArrayList<SoundItem2>(list.size)
                for (li in list) {
                    // The player's media item and state are read again for each item.
                    val playingMediaItem =
                            LiveDataHelper.asLiveData(PlayerController.PlayerControllerHolder.getInstance().currentMediaItem).getValue()
                    val mediaId: String? = playingMediaItem?.mediaId
                    val playState: PlayState? =
                            LiveDataHelper.asLiveData(PlayerController.PlayerControllerHolder.getInstance().playState).getValue()
                    // Example: no entry gives -1, which bindItem shows as UN_DOWNLOAD
                    // unless the file exists; 100 counts as downloaded without checking the file.
                    val progress: Int = downloadProgressMap.getOrElse(li.soundInfoDO.resId ?: ""){-1}
                    // A progress of 100 counts as downloaded; for any lower value the cached sound
                    // file decides.
                    val isDownloaded: Boolean =
                        (progress >= 100 || ZenModeRepository.getSoundFile(li.soundInfoDO).exists())
                    // The current media in the IDLE state does not count as current. For example,
                    // a match with IDLE gives isCurrent=false and therefore no lottie animation.
                    val isCurrent: Boolean =
                        (li.soundInfoDO.resId == mediaId) && (playState != PlayState.IDLE)
                    val isPlaying: Boolean =
                        isCurrent && (playState === PlayState.PLAYING)
                    // Each row is a fresh copy with a copied soundInfoDO, so the differ compares
                    // new objects against the ones it shows.
                    arrayList.add(
                        li.copy(
                            li.soundInfoDO.copy(),
                            isCurrent,isPlaying,
                            isDownloaded, progress,
                        )
                    )
                }

        }
        // items2 is cleared only after arrayList has been built, because refresh passes items2
        // itself as list; clearing it first would build an empty list.
        items2?.clear()
        if (!arrayList.isNullOrEmpty()){
            items2?.addAll(arrayList)
        }
        // data is set only when the differ commits, so getItemId and updatePlayState read the
        // previous list until then.
        differ?.submitList(arrayList) { data = arrayList }
        // Runs after items2 is refilled so that the map's resIds can be matched against the new
        // items.
        if (isDownload) syncDownloads(pendingStates)
    }

    fun refresh(){
        submitList(items2, false)
    }

    /**
     * Redraws the list after a download ended: only the downloads still running keep their
     * progress, the others show from their files.
     */
    fun refreshDownloads() {
        // retainAll on the key view removes map entries. For example, {a=40, b=100} with only a
        // still running leaves {a=40}, and b then shows from its file.
        downloadProgressMap.keys.retainAll(downloadingIds)
        refresh()
    }

    companion object {
        /**
         * Queues the sound's cached audio file in the player, if present, and plays it from the start.
         */
        @JvmStatic
        fun playSound(soundInfoDO: ZenModeInfoDO) {
            // The file is looked up by both the audio URL and its SHA-256.
            val file: File = ZenModeRepository.getInstance().getAudioFile(soundInfoDO.audioUrl, soundInfoDO.audioSha256)
            if (!file.exists()) {
                return
            }
            val controller = PlayerController.PlayerControllerHolder.getInstance()
            val mediaItem = SoundPlayUtils.buildMediaItem(file, soundInfoDO)
            val mediaId = mediaItem.mediaId
            // The item is added only when no queued item has the same media id, so the queue gets
            // no duplicates.
            if (controller.getMediaItems().none { it.mediaId == mediaId }) {
                controller.mediaController?.addMediaItem(mediaItem)
            }
            val index = controller.getMediaItems().indexOfFirst { it.mediaId == mediaId }
            // A negative index means the item is still not in the queue, for example when no media
            // controller was there to add it.
            if (index < 0) {
                LogUtil2.d("PlayerController", MediaIdLogSupplier(mediaId, 9))
                return
            }
            val current = controller.currentMediaItem.value
            // The same media that is already playing is left alone instead of restarted.
            if (mediaId == current?.mediaId && controller.isPlaying()) {
                LogUtil2.d("PlayerController", MediaIdMessageSupplier(mediaId, 10))
                return
            }
            // stop, then seek to the item's index at 0 ms, prepare and play, so playback restarts
            // from the beginning of the chosen item.
            controller.mediaController?.stop()
            controller.mediaController?.seekTo(index, 0L)
            controller.mediaController?.prepare()
            controller.mediaController?.play()
        }
    }
}
