/*
 * Shows an earphone's zen-mode scenes as a list. onCreate reads the fragment arguments into a
 * ZenModeViewModel and closes the activity when there are none. onViewCreated then sets up the
 * list and toolbar, builds the Adapter for the device address, requests the scene list from
 * ZenModeRepository, and observes play-state, zen-mode and earphone LiveData through
 * distinctUntilChanged. The Adapter turns its raw list into ZenModeItem2 rows through an
 * AsyncListDiffer that diffs on the background executor. RequestCallback2 stores a progress value
 * per key and posts to the main thread only while the hosting activity is still alive.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene

import com.oplus.melody.common.util.NumberUtils
import zenmode.scene.ZenModeItem2
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.DiffUtil
import app.adapter.LayoutListAdapter
import app.adapter.LayoutListAdapter.LayoutViewHolder
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.audio.EventConsumer
import app.bluetooth.leaudio.DispatchSupplier
import app.callbacks2.DataDescriptionSupplier
import app.callbacks3.SwitchingClickListener
import app.dispatch4.MaskTransformation
import app.earphone.bluetooth.BluetoothEventObserver
import app.observer.ChangeDispatcher
import app.observer.DispatchClickListener
import app.runtime.DispatchRunnable
import carousel.dress.ui.ResultMapper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.oplus.melody.R
import com.oplus.melody.app.discovery.DiscoveryLogSupplier
import com.oplus.melody.btsdk.protocol.commands.IntLogMessageSupplier
import com.oplus.melody.common.util.HexUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.zenmode.ResourceConfig
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import com.oplus.melody.model.repository.zenmode.ZenModePlayStateDTO
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.detail.personalnoise.TaggedChangeObserver
import com.oplus.melody.ui.component.detail.zenmode.ZenModeViewModel
import com.oplus.melody.diagnosis.manual.widget.RoundProgressBar
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import com.oplus.melody.ui.widget.MelodyLottieAnimationView
import java.lang.ref.WeakReference
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.stream.Collectors
import viewmodel.closeable.MultiTaskHelper

class ZenModeSceneFragment : BaseNetworkFragment() {
    /**
     * Set in onCreate from requireActivity(); the cast throws if the host is not an
     * AppCompatActivity.
     */
    lateinit var hostActivity: AppCompatActivity
    /**
     * Left unset when onViewCreated returns early, which is why refreshScenes checks isInitialized
     * first.
     */
    lateinit var adapter: Adapter
    /**
     * Stays unset when the fragment has no arguments, and onViewCreated then stops after the
     * toolbar setup.
     */
    lateinit var viewModel: ZenModeViewModel

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        hostActivity = requireActivity() as AppCompatActivity
        val arguments = arguments
        // The return keeps readArguments from running on null, so viewModel is never assigned in
        // this case.
        if (arguments == null) {
            LogUtil.warn("ZenModeSceneFragmentV2", "onCreate args is null")
            hostActivity.finish()
            return
        }
        val viewModelStore = viewModelStore
        val defaultViewModelProviderFactory = defaultViewModelProviderFactory
        val defaultViewModelCreationExtras = defaultViewModelCreationExtras
        // Scoped to this fragment's ViewModelStore, so the same ZenModeViewModel instance is
        // returned across configuration changes, while readArguments runs again on each onCreate.
        ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras).get(ZenModeViewModel::class.java).also {
            viewModel = it
            it.readArguments(arguments)
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return layoutInflater.inflate(R.layout.melody_ui_fragment_list, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val recyclerView = view.findViewById<COUIRecyclerView>(R.id.melody_ui_content_recycler_view)
        recyclerView.layoutManager = COUILinearLayoutManager(1)
        // With no item animator, rows that are rebound for a state change redraw in place without
        // a change animation.
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.melody_common_appbar)
        if (toolbar != null) {
            toolbar.setTitle(R.string.melody_ui_zen_mode_name)
            toolbar.setTitleTextColor(-436207617)
            toolbar.background = null
            val appCompatActivity = activity as AppCompatActivity?
            if (appCompatActivity != null) {
                appCompatActivity.setSupportActionBar(toolbar)
                val supportActionBar = appCompatActivity.supportActionBar
                if (supportActionBar != null) {
                    supportActionBar.setDisplayHomeAsUpEnabled(true)
                    supportActionBar.setHomeButtonEnabled(true)
                    supportActionBar.setHomeAsUpIndicator(R.drawable.coui_back_arrow)
                }
            }
        }
        // Stops here when onCreate finished the activity for missing arguments, so the list gets
        // no adapter and no observers.
        if (!::viewModel.isInitialized) {
            return
        }
        val adapter2 = Adapter(viewModel.deviceMacInfo)
        adapter = adapter2
        recyclerView.adapter = adapter2
        // The request completes asynchronously, and its result is handled on the main executor so
        // it can touch views.
        ZenModeRepository.getInstance().fetchZenModeList(NumberUtils.toInt(-1, viewModel.productColor), viewModel.productId).thenAcceptAsync(EventConsumer(8, this, view), MelodyThreads.ExecutorHolder.mainExecutor)
        // Each observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed,
        // and distinctUntilChanged drops repeated equal values.
        LiveDataHelper.distinctUntilChanged(ZenModeRepository.getInstance().getPlayStateLiveData(viewModel.deviceMacInfo)).observe(viewLifecycleOwner, BluetoothEventObserver(27, this))
        LiveDataHelper.distinctUntilChanged(ZenModeRepository.getInstance().getZenModeLiveData(viewModel.deviceMacInfo)).observe(viewLifecycleOwner, ChangeDispatcher(25, this))
        // The earphone LiveData is transformed first and then deduplicated, so only changes in the
        // transformed value reach the observer.
        LiveDataHelper.distinctUntilChanged(LiveDataHelper.transformDirect(EarphoneRepository.getInstance().getEarphoneLiveData(viewModel.deviceMacInfo), MultiTaskHelper(10))).observe(viewLifecycleOwner, TaggedChangeObserver(7, this))
    }

    /** Shows the scenes again from the current list, selection and play state. */
    fun refreshScenes() {
        if (::adapter.isInitialized) {
            adapter.refresh()
        }
    }

    /** A callback of this fragment's scene list; [owner] is the fragment it refreshes. */
    class SceneCallback(@JvmField val owner: ZenModeSceneFragment)

    /** The activity a scene page closes once its dialog is dismissed. */
    class ZenSceneHost(@JvmField val activity: Activity)

    /** Holds this fragment's scene list adapter. */
    class SceneAdapterHolder(@JvmField val adapter: Adapter)

    /**
     * Row ids come from differ.currentList, while the base LayoutListAdapter starts with an empty
     * list and receives each new list only when the differ commits it.
     */
    class Adapter(@JvmField val deviceMacInfo: String?) : LayoutListAdapter<ZenModeItem2>(emptyList()) {
        /** The Java click listeners read the address both as the field and through this getter. */
        fun getDeviceMacInfo(): String? = deviceMacInfo

        /**
         * Raw scene list; assigning it does not redraw anything until refresh or submitList runs.
         */
        var items3: List<ZenModeInfoDO> = emptyList()
        var selectedInfo: ZenModeInfoDO? = null
        var playState: ZenModePlayStateDTO? = null
        /**
         * JvmField exposes the flag as a plain field to Java callers.
         */
        @JvmField
        var hasPlayed: Boolean = false
        /**
         * Written by RequestCallback2.onModeChanged before it posts to the main thread; a
         * ConcurrentHashMap allows that write from another thread without extra locking.
         */
        @JvmField
        val progressMap = ConcurrentHashMap<String, Int>()
        val differ: AsyncListDiffer<ZenModeItem2>

        init {
            // Must be set before any observer is registered, which is the case inside init,
            // because RecyclerView.Adapter refuses to change it once observed.
            setHasStableIds(true)
            val diffCallback = DiffCallback()
            // AdapterListUpdateCallback forwards the inserts, removals, moves and changes found by
            // the diff to this adapter.
            differ = AsyncListDiffer(
                AdapterListUpdateCallback(this),
                AsyncDifferConfig.Builder(diffCallback).setBackgroundThreadExecutor(MelodyThreads.ExecutorHolder.backgroundExecutor).build()
            )
        }

        /**
         * Rows are matched by resId and compared by data-class equality. For example, a row whose
         * downloadProgress goes from 40 to 41 counts as the same item with changed contents, so
         * only that row rebinds.
         */
        class DiffCallback : DiffUtil.ItemCallback<ZenModeItem2>() {
            override fun areContentsTheSame(zenModeItem2: ZenModeItem2, zenModeItem22: ZenModeItem2): Boolean {
                return zenModeItem2 == zenModeItem22
            }

            override fun areItemsTheSame(zenModeItem2: ZenModeItem2, zenModeItem22: ZenModeItem2): Boolean {
                // TextUtils.equals treats two null resIds as equal, so rows without a resId match
                // one another.
                return TextUtils.equals(zenModeItem2.data.resId, zenModeItem22.data.resId)
            }
        }

        /** Rebuilds the shown items from the current list, selection and play state. */
        fun refresh() {
            submitList()
        }

        /**
         * Maps every entry of items3 in order, so a list of 3 scenes yields 3 ZenModeItem2 rows,
         * including their active, playing and progress fields.
         */
        fun submitList() {
            // items is replaced when the differ commits the same list, after it is diffed on the
            // background executor.
            val collect = items3.stream().map(ResultMapper(4, this)).collect(Collectors.toList()) as List<ZenModeItem2>
            LogUtil.debug("ZenModeSceneFragmentV2", DataDescriptionSupplier(6, collect))
            // The commit callback assigns the same list the differ just committed, keeping the
            // base adapter's items in step with currentList. If a newer list is submitted before
            // this diff finishes, this callback does not run.
            differ.submitList(collect) { items = collect }
        }

        /**
         * With stable ids switched on, the id is taken from the item's resId, so an item that
         * moves keeps its own id.
         */
        override fun getItemId(i: Int): Long {
            // The id is the hash of resId, so a null resId gives 0, and two rows with equal resIds
            // share an id.
            return Objects.hashCode(differ.currentList[i].data.resId).toLong()
        }

        override fun getLayoutId(): Int {
            return R.layout.melody_ui_zen_mode_item
        }

        /**
         * State priority is playing, then downloaded, then a negative progress, then the progress
         * ring. For example, playing=true with downloaded=true shows the playing view; not
         * downloaded with progress -1 shows the selected mark; progress 40 shows the ring at 40.
         * Each branch first shows one view and then hides the other three, so a recycled row loses
         * its previous state.
         */
        override fun bindItem(layoutViewHolder: LayoutViewHolder, zenModeItem2: ZenModeItem2, i: Int) {
            val zenModeInfoDO = zenModeItem2.data
            LogUtil.debug("ZenModeSceneFragmentV2", DispatchSupplier(i, zenModeInfoDO, zenModeItem2, 9))
            (layoutViewHolder.findView(R.id.title) as TextView).setText(zenModeInfoDO.name)
            (layoutViewHolder.findView(R.id.content) as TextView).setText(zenModeInfoDO.description)
            val imageView = layoutViewHolder.findView(R.id.active) as ImageView
            if (zenModeItem2.active) {
                imageView.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift when active changes.
                imageView.visibility = View.INVISIBLE
            }
            val imageView2 = layoutViewHolder.findView(R.id.icon) as ImageView
            val str = zenModeItem2.data.imgUrl
            // The tag keeps the last loaded URL so the same image is not requested again
            if (!Objects.equals(str, imageView2.getTag(R.id.melody_zen_mode_image_view_tag))) {
                imageView2.setTag(R.id.melody_zen_mode_image_view_tag, str)
                val context = imageView2.context
                // Crops to the view first, then applies the mask drawable, then rounds the corners
                // by 12 dp converted to pixels; at density 3.0 that radius is 36 px.
                Glide.with(context).load(str).apply(RequestOptions().transform(CenterCrop(), MaskTransformation(R.drawable.ui_list_item_icon_round_mask), RoundedCorners(TypedValue.applyDimension(1, 12.0f, context.resources.displayMetrics).toInt()))).into(imageView2)
            }
            if (zenModeItem2.playing) {
                bindPlaying(true, layoutViewHolder, zenModeItem2)
                bindActive(false, layoutViewHolder, zenModeItem2)
                bindSelected(false, layoutViewHolder, zenModeItem2)
                bindProgress(false, layoutViewHolder, zenModeItem2)
            } else if (zenModeItem2.downloaded) {
                bindActive(true, layoutViewHolder, zenModeItem2)
                bindPlaying(false, layoutViewHolder, zenModeItem2)
                bindSelected(false, layoutViewHolder, zenModeItem2)
                bindProgress(false, layoutViewHolder, zenModeItem2)
            } else if (zenModeItem2.downloadProgress < 0) {
                bindSelected(true, layoutViewHolder, zenModeItem2)
                bindActive(false, layoutViewHolder, zenModeItem2)
                bindPlaying(false, layoutViewHolder, zenModeItem2)
                bindProgress(false, layoutViewHolder, zenModeItem2)
            } else {
                bindProgress(true, layoutViewHolder, zenModeItem2)
                bindActive(false, layoutViewHolder, zenModeItem2)
                bindPlaying(false, layoutViewHolder, zenModeItem2)
                bindSelected(false, layoutViewHolder, zenModeItem2)
            }
        }

        /**
         * The hide path changes only visibility, so the click setup made by the state shown just
         * before survives the calls that hide the other views.
         */
        fun bindPlaying(show: Boolean, layoutViewHolder: LayoutViewHolder, zenModeItem2: ZenModeItem2) {
            val melodyLottieAnimationView: View = layoutViewHolder.findView(R.id.mode_playing) as MelodyLottieAnimationView
            if (show) {
                melodyLottieAnimationView.visibility = View.VISIBLE
                // setClickable(false) leaves any earlier root listener attached but stops it
                // firing; a later setOnClickListener makes the root clickable again.
                layoutViewHolder.rootView.setClickable(false)
                layoutViewHolder.findView<View>(R.id.play_state).setOnClickListener(ZenModeItemClickListener(this, zenModeItem2, 0))
                return
            }
            melodyLottieAnimationView.visibility = View.GONE
        }

        /**
         * When shown, the whole row takes the click and the play_state view is made non-clickable.
         */
        fun bindSelected(show: Boolean, layoutViewHolder: LayoutViewHolder, zenModeItem2: ZenModeItem2) {
            val imageView = layoutViewHolder.findView(R.id.mode_selected) as ImageView
            if (show) {
                imageView.visibility = View.VISIBLE
                layoutViewHolder.findView<View>(R.id.play_state).setClickable(false)
                val clickListener = SwitchingClickListener(1, this, zenModeItem2)
                layoutViewHolder.rootView.setOnClickListener(clickListener)
                return
            }
            imageView.visibility = View.GONE
        }

        /**
         * When shown, play_state always gets a listener, but the row itself accepts clicks only
         * for an item that is not already active.
         */
        fun bindActive(show: Boolean, layoutViewHolder: LayoutViewHolder, zenModeItem2: ZenModeItem2) {
            val imageView = layoutViewHolder.findView(R.id.mode_active) as ImageView
            if (show) {
                imageView.visibility = View.VISIBLE
                layoutViewHolder.findView<View>(R.id.play_state).setOnClickListener(DispatchClickListener(2, this, zenModeItem2))
                val active = zenModeItem2.active
                val rootView = layoutViewHolder.rootView
                if (active) {
                    rootView.setClickable(false)
                    return
                }
                rootView.setOnClickListener(ZenModeItemClickListener(this, zenModeItem2, 1))
                return
            }
            imageView.visibility = View.GONE
        }

        /**
         * The context is held through a WeakReference, so a pending callback does not keep the
         * page alive.
         */
        class RequestCallback2(private val adapter: Adapter, private val contextRef: WeakReference<Context>, private val key: String) : ZenModeCallback(),
            zenmode.scene.RequestCallback2 {
            /** Shows the stored progress: the adapter rebuilds its items. */
            override val callback = zenmode.scene.RequestCallback2.Completion { adapter.refresh() }

            override fun onModeChanged(i: Int, str: String?) {
                var context: Context? = contextRef.get()
                var activity: Activity? = null
                // Unwrap the context until the hosting Activity is reached
                while (true) {
                    if (context !is ContextWrapper) {
                        break
                    } else if (context is Activity) {
                        activity = context
                        break
                    } else {
                        context = context.baseContext
                    }
                }
                // Progress that arrives after the page is closing or gone is only logged and never
                // stored.
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    LogUtil.debug("ZenModeSceneFragmentV2", DiscoveryLogSupplier(i, 26))
                    return
                }
                LogUtil.debug("ZenModeSceneFragmentV2", IntLogMessageSupplier(i, 23))
                // The value is stored before the post, so the main-thread work sees the new
                // progress for this key.
                adapter.progressMap[key] = i
                MelodyThreads.runOnMain(DispatchRunnable(28, this))
            }
        }

        companion object {
            @JvmStatic
            fun bindProgress(show: Boolean, layoutViewHolder: LayoutViewHolder, zenModeItem2: ZenModeItem2) {
                val circularProgressView = layoutViewHolder.findView(R.id.progress) as RoundProgressBar
                if (show) {
                    // Reached from bindItem only when downloadProgress is zero or more, since
                    // negative values take the selected branch.
                    circularProgressView.updateProgress(zenModeItem2.downloadProgress)
                    circularProgressView.visibility = View.VISIBLE
                    layoutViewHolder.rootView.setClickable(false)
                    layoutViewHolder.findView<View>(R.id.play_state).setClickable(false)
                    return
                }
                circularProgressView.visibility = View.GONE
            }
        }
    }
}
