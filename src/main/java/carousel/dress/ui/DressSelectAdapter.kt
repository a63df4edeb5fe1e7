/*
 * Binds ThemeInfo items into fixed-width cards for dress selection, using the ThemeInfo diff rules
 * to update rows. Each bind sets the name, the download overlay (done, in progress or not
 * started), the read-only selection checkbox and the cover. It also wires clicks on the mask and
 * the whole card to listeners built from this adapter and the item. The item with id "1" gets its
 * cover as a File through a future when an edit holder is supplied. Every other item loads its
 * cover URL with Glide.
 */
package carousel.dress.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.async.MelodyThreads
import app.collectlogs.DispatchingFunction
import app.detail2.DispatchFunction
import app.dress.DressClickListener
import app.dress.DressDispatchCallback
import app.download.DownloadRepository
import app.misc.TypedDelegate
import app.model.ModuleInitializer
import app.tasks.ActionDispatcher
import com.bumptech.glide.Glide
import com.coui.appcompat.checkbox.COUICheckBox
import com.oplus.melody.common.util.DispatchRunnable
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisResultConsumer
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressSelectFragment
import com.oplus.melody.diagnosis.manual.widget.RoundProgressBar
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool

class DressSelectAdapter(
    val onItemClick: CarouselDressSelectFragment.ItemClickCallback,
    @JvmField
    val onCheckChanged: CarouselDressSelectFragment.CheckChangedCallback,
    val editHolder: TypedDelegate?
) : ListAdapter<ThemeInfo, DressSelectAdapter.ViewHolder>(DressDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(2131493173, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val context = holder.itemView.context
        // Every row gets the same pixel width from a dimension resource, and its height wraps the
        // content.
        val pxWidth = context.resources.getDimensionPixelOffset(2131167096)
        val layoutParams = ViewGroup.LayoutParams(pxWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        holder.itemView.setLayoutParams(layoutParams)
        holder.nameText.text = item.name
        val downloaded = item.isDownloaded

        if (downloaded) {
            holder.checkedBackground.visibility = View.GONE
        } else {
            // For an item not yet downloaded, progress 40 shows the ring at 40, while any negative
            // progress hides the ring and shows the download icon.
            val progress = item.downloadProgress
            if (progress >= 0) {
                holder.checkedBackground.visibility = View.VISIBLE
                holder.downloadIcon.visibility = View.GONE
                holder.progressView.visibility = View.VISIBLE
                holder.progressView.updateProgress(progress)
            } else {
                holder.checkedBackground.visibility = View.VISIBLE
                holder.downloadIcon.visibility = View.VISIBLE
                holder.progressView.visibility = View.GONE
            }
        }

        // INVISIBLE rather than GONE keeps the mask's layout space for items not yet downloaded.
        holder.selectedMask.visibility = if (downloaded) View.VISIBLE else View.INVISIBLE
        // The checkbox only mirrors item.isSelected and takes no clicks or focus, so selection
        // changes arrive through the listeners.
        holder.checkBox.setClickable(false)
        holder.checkBox.setFocusable(false)
        holder.checkBox.setChecked(item.isSelected)

        holder.selectedMask.setOnClickListener(
            HearingEnhancementClickListener(holder, this, item, 0)
        )

        // post runs the runnable on a later turn of the view's message loop, after this bind
        // returns.
        holder.itemView.post(DispatchRunnable(5, item, holder))

        val isPersonal = item.id == "1"
        val selectedIcon = holder.selectedIcon
        val coverImage = holder.coverImage
        val delegate = editHolder

        // The id "1" item takes the file-cover path only when editHolder is non-null, and its
        // target must then be a CarouselDressEditViewModel. Without a holder, that item falls
        // through to the URL path.
        if (isPersonal && delegate != null) {
            coverImage.visibility = View.GONE
            selectedIcon.visibility = View.VISIBLE
            val uiCallback = DressDispatchCallback(8, holder)
            val viewModel = delegate.target as CarouselDressEditViewModel
            val coverFuture = CompletableFuture<File>()
            val cachedCover = viewModel.defaultCoverFile
            // An existing cached cover completes the future at once. Otherwise the resource is
            // requested for the view model's color and product ids, mapped on the common pool, and
            // its result is handled on the main executor together with coverFuture.
            if (cachedCover != null && cachedCover.exists()) {
                LogUtil2.debug("CarouselDressEditViewModel", "requestDefaultCover immediately return")
                coverFuture.complete(cachedCover)
            } else {
                DownloadRepository.getInstance()
                    .controlResource(viewModel.colorId, viewModel.productId)
                    .thenApplyAsync(
                        DispatchingFunction(7, ModuleInitializer(17)),
                        ForkJoinPool.commonPool()
                    )
                    .whenCompleteAsync(
                        DiagnosisResultConsumer(
                            15,
                            DispatchFunction(5, viewModel, coverFuture)
                        ),
                        MelodyThreads.MainThread.mainExecutor
                    )
            }
            // Kind 2 forwards the resolved File unchanged to this holder's UI callback.
            val callbackLambda = CarouselLambda(2, uiCallback)
            coverFuture.thenAccept(ActionDispatcher(20, callbackLambda))
        } else {
            // A null or empty URL hides both images, so a recycled row keeps no stale cover.
            val url = item.coverUrl ?: ""
            if (url.length > 0) {
                Glide.with(holder.itemView.context)
                    .load(url)
                    .into(coverImage)
                coverImage.visibility = View.VISIBLE
                selectedIcon.visibility = View.GONE
            } else {
                coverImage.visibility = View.GONE
                selectedIcon.visibility = View.GONE
            }
        }

        // The listener captures position as it was at bind time.
        holder.itemView.setOnClickListener(
            DressClickListener(this, item, position, 1)
        )
    }

    /**
     * Looks up each view once when the holder is created. The CardView cast in init throws if the
     * layout's view has another type.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<View>(2131296486) as CardView
        }

        val selectedIcon: ImageView = view.findViewById(2131296939)
        val coverImage: ImageView = view.findViewById(2131296938)
        val nameText: TextView = view.findViewById(2131296940)
        val checkedBackground: FrameLayout = view.findViewById(2131296740)
        val downloadIcon: ImageView = view.findViewById(2131296741)
        val progressView: RoundProgressBar = view.findViewById(2131296742)
        val selectedMask: View = view.findViewById(2131296937)
        @JvmField
        val checkBox: COUICheckBox = view.findViewById(2131296936)
    }
}
