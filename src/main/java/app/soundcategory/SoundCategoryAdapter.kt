/*
 * Binds each sound category row. It sets the row's name, then builds a horizontal nested list
 * whose SoundItemAdapter receives the fragment, lifecycle owner, media id, category key, the
 * category and the listener. Each bind creates a fresh inner adapter. That adapter can look up
 * sibling categories by id through this adapter's items. Binding the nested list needs the weakly
 * held fragment to still exist and have a context. Otherwise the row shows only its name.
 */
package app.soundcategory

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import app.adapter.LayoutListAdapter
import app.adapter.LayoutListAdapter.LayoutViewHolder
import app.async.MelodyThreads
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import java.lang.ref.WeakReference

class SoundCategoryAdapter(private val fragmentRef: WeakReference<Fragment>, private val lifecycleOwner: LifecycleOwner, private val mediaId: String?, private val categoryKey: String?, private val listener: SoundItemListener?) : LayoutListAdapter<SoundCategory?>(emptyList()) {
    private val differ: AsyncListDiffer<SoundCategory>

    init {
        // RecyclerView requires setHasStableIds before any observer is registered, which is why it
        // is called first in init.
        setHasStableIds(true)
        // Diffs run on the shared background pool and results reach this adapter through
        // AdapterListUpdateCallback. Rows are matched by resId through SoundCategoryDiffCallback.
        differ = AsyncListDiffer(
            AdapterListUpdateCallback(this),
            AsyncDifferConfig.Builder(SoundCategoryDiffCallback())
                .setBackgroundThreadExecutor(MelodyThreads.Pool.background)
                .build()
        )
    }

    override fun bindItem(holder: LayoutViewHolder?, item: SoundCategory?, position: Int) {
        val soundName = holder?.findView(R.id.sound_name) as TextView?
        soundName?.let {
            it.text = item?.name
        }
        val context = fragmentRef.get()?.context
        // If the fragment was collected or has no context, the row keeps its name text but gets no
        // inner adapter or items.
        if (context == null) {
            LogUtil2.warn(TAG, "convert context is null!")
            return
        }

        val recyclerView = holder?.findView(R.id.sound_items_recycler) as COUIRecyclerView?
        val soundItemAdapter: SoundItemAdapter

        recyclerView?.let {
            // 初始化水平的 LayoutManager
            it.layoutManager = COUILinearLayoutManager(0)
            // With no item animator, changes in the inner list appear without animation.
            it.itemAnimator = null
            it.setHasFixedSize(true)
        }

        // A new inner adapter is made on every bind, so state held by the previous inner adapter
        // for this row is not carried over.
        soundItemAdapter = SoundItemAdapter(
            fragmentRef,
            lifecycleOwner,
            mediaId,
            categoryKey,
            item,
            listener
        )

        // Searches this adapter's current items for a category whose id, which is its resId,
        // matches. It returns null when none matches or when items is null.
        soundItemAdapter.categoryFinder = { id -> items?.firstOrNull { it?.id == id } }
        recyclerView?.let {
            it.adapter = soundItemAdapter
        }
        item?.items?.let {
            // Null entries are dropped before submitting. A category whose item list is null
            // leaves the new inner adapter without a submitted list.
            soundItemAdapter.submitList(it.filterNotNull().toMutableList(), true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.melody_ui_item_sound_category
    }

    companion object {
        private const val TAG: String = "SoundCategoryAdapter"
    }

}
