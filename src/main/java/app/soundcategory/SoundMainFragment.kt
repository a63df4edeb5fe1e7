package app.soundcategory

import com.oplus.melody.common.util.NumberUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import app.async.MelodyThreads
import app.dispatch.ActionDispatcher
import app.ui.click.ViewClickDispatcher
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.detail.zenmode.ZenModeViewModel
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import player.PlayerController
import java.lang.ref.WeakReference
import java.util.concurrent.CompletionStage

/**
 * The sound page (route /ui/sound, shown by SoundMainActivity): the product's sounds in their
 * categories, each downloadable and playable, and a bar naming the sound that plays, which opens
 * the playing page. The arguments carry the device (device_mac_info, product_id, product_color,
 * device_name) and the product's zen mode resources (resZipConfig, as JSON).
 */
class SoundMainFragment : BaseNetworkFragment(), SoundItemListener {
    var mViewModel: ZenModeViewModel? = null
    val viewModel: ZenModeViewModel?
        get() = mViewModel

    /** The last cache-clean event handled, so each event is handled once. */
    var mLastCleanEvent: SoundCacheCleanEvent? = null
    var mSelectedSound: ZenModeInfoDO? = null
    var mSelectedScene: ZenModeInfoDO? = null

    /** The bar of the sound that plays; hidden while nothing plays. */
    var mPlayControlView: TextView? = null
    var categoryAdapter: SoundCategoryAdapter? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arguments = arguments
        // Without arguments there is no device to show sounds for, so the page closes.
        if (arguments == null) {
            LogUtil2.warn(TAG, "onCreate args is null")
            requireActivity().finish()
            return
        }
        mViewModel = ViewModelProvider(this).get(ZenModeViewModel::class.java).also {
            it.readArguments(arguments)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_sound_main, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val model = mViewModel ?: return
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.melody_common_appbar)
        val activity = activity as AppCompatActivity?
        if (toolbar != null && activity != null) {
            toolbar.setTitle(R.string.melody_ui_sound_title)
            activity.setSupportActionBar(toolbar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        val controller = PlayerController.PlayerControllerHolder.getInstance()
        val adapter = SoundCategoryAdapter(
            WeakReference(this),
            viewLifecycleOwner,
            controller.currentMediaItem.value?.mediaId,
            model.productId,
            this
        )
        categoryAdapter = adapter
        val recyclerView = view.findViewById<COUIRecyclerView>(R.id.melody_ui_content_recycler_view)
        recyclerView.layoutManager = COUILinearLayoutManager(1)
        recyclerView.adapter = adapter

        // The bar names the sound that plays and opens the playing page when tapped.
        val playControl = view.findViewById<TextView>(R.id.sound_play_control)
        mPlayControlView = playControl
        playControl.setOnClickListener(ViewClickDispatcher(8, this))
        controller.currentMediaItem.observe(viewLifecycleOwner, Observer { item ->
            val title = item?.mediaMetadata?.title
            playControl.text = title
            playControl.visibility = if (item == null) View.GONE else View.VISIBLE
        })
        // A cache clean drops the sounds the player still holds (ActionDispatcher kind 10).
        val onCleanEvent = ActionDispatcher(10, this)
        ZenModeRepository.getInstance().getSoundCleanCacheState().observe(viewLifecycleOwner, Observer { event ->
            onCleanEvent(event)
        })
        loadSounds(model)
    }

    /**
     * Fetches the product's zen mode list and shows its sounds by category: entries named
     * "category|sound" (app.melody.settings.ActionDispatcher kind 14 groups them).
     */
    fun loadSounds(model: ZenModeViewModel) {
        val grouping = app.melody.settings.ActionDispatcher(14, this)
        ZenModeRepository.getInstance()
            .fetchZenModeList(NumberUtils.toInt(-1, model.productColor), model.productId)
            .thenCompose { list ->
                @Suppress("UNCHECKED_CAST")
                grouping(list) as CompletionStage<Map<String, SoundCategory>>
            }
            .thenAcceptAsync({ categories ->
                val adapter = categoryAdapter ?: return@thenAcceptAsync
                adapter.items = ArrayList<SoundCategory?>(categories.values)
                adapter.notifyDataSetChanged()
            }, MelodyThreads.MainThread.mainExecutor)
            .exceptionally { error ->
                LogUtil2.warn(TAG, "loadSounds failed: $error")
                null
            }
    }

    companion object {
        private const val TAG = "SoundMainFragment"
    }
}
