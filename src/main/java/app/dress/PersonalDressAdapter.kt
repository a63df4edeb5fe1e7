/*
 * Binds personal dress entries into fixed-width cards in a RecyclerView ListAdapter. A full bind
 * sets the title, current markers, topic and tone selectors, tag icons and a cover, then installs
 * the click listener. A bind with any payload refreshes only the markers and selector states and
 * keeps everything else from the last full bind. The cover has three outcomes: the entry whose
 * themeId is "1" gets the animated cover view when a view model holder was supplied, filled from
 * the view model's cached default cover or a download; an entry with an imgUrl gets a Glide-loaded
 * image; otherwise both cover views are hidden.
 */
package app.dress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.async.MelodyThreads
import app.callback.HolderCallback
import app.completion.CompletionHandler
import app.misc.ViewModelHolder
import app.download.DownloadRepository
import app.transform.ResultMapper
import com.bumptech.glide.Glide
import com.oplus.melody.R
import com.oplus.melody.common.util.ActionRunnable
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool

/**
 * With a null viewModelHolder, the themeId "1" entry takes the imgUrl or hidden-cover path
 * instead.
 */
class PersonalDressAdapter(
    val onItemClick: (PersonalDressItem2, Int) -> Unit,
    val viewModelHolder: ViewModelHolder?
) : ListAdapter<PersonalDressItem2, PersonalDressAdapter.PersonalDressViewHolder>(DressDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonalDressViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.personal_dress_item, parent, false)
        return PersonalDressViewHolder(view)
    }

    override fun onBindViewHolder(holder: PersonalDressViewHolder, position: Int) {
        val item = getItem(position)
        val itemWidth = holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.melody_dress_list_item_width)
        // Layout params are replaced on every bind, using a fixed width from resources and a
        // height that wraps the content.
        holder.itemView.layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        holder.titleText.text = item.title

        // 显示状态标记
        holder.topicMarker.visibility = if (item.isCurrentTopic || item.isCurrentTone) {
            View.VISIBLE
        } else {
            View.GONE
        }

        holder.topicSelector.visibility = if (item.supportPop) View.VISIBLE else View.GONE
        holder.topicSelector.setBackgroundResource(
            if (item.isCurrentTopic) R.drawable.dress_item_icon_checked_bg else R.drawable.dress_item_icon_normal_bg
        )
        holder.topicSelector.isSelected = item.isCurrentTopic

        // 铃声选择
        holder.toneSelector.visibility = if (item.supportTone) View.VISIBLE else View.GONE
        holder.toneSelector.setBackgroundResource(
            if (item.isCurrentTone) R.drawable.dress_item_icon_checked_bg else R.drawable.dress_item_icon_normal_bg
        )
        holder.toneSelector.isSelected = item.isCurrentTone

        // 标签
        val tagContainer = holder.tagContainer
        // Holders are recycled, so old tag views must be removed before this entry's are added;
        // otherwise tags from earlier entries would accumulate.
        tagContainer.removeAllViews()

        item.tags?.forEach {
            // Inflated against the container without attaching, so the tag gets the container's
            // layout params, and it is then added explicitly.
            val imageView = holder.inflater.inflate(R.layout.personal_dress_item_tag_view, tagContainer, false) as ImageView
            Glide.with(holder.itemView.context)
                .load(it)
                .into(imageView)
            tagContainer.addView(imageView)
        }
        // Posted, so it runs on the UI thread after this bind returns and the tag views are in
        // place.
        tagContainer.post(ActionRunnable(12, holder))

        // 加载封面图
        val isFreeMark = item.themeId == "1"
        val holder2 = viewModelHolder
        val animCoverImage = holder.coverImage
        val imgCoverImage = holder.placeholderImage
        if (isFreeMark && holder2 != null) {
            imgCoverImage.visibility = View.GONE
            animCoverImage.visibility = View.VISIBLE

            val coverCallback = HolderCallback(29, holder)
            val viewModel = holder2.value as PersonalDressViewModel
            // The future is completed either right away from the cached cover or later by
            // CompletionHandler after the download, and the code after the if treats both alike.
            val future = CompletableFuture<File?>()
            val cachedCover = viewModel.defaultCover
            // A cached cover counts only if the file still exists on disk; otherwise the resource
            // is requested using the view model's colorId and productId.
            if (cachedCover != null && cachedCover.exists()) {
                LogUtil2.d("PersonalDressViewModel", "requestDefaultCover immediately return")
                future.complete(cachedCover)
            } else {
                val coverFuture = DownloadRepository.getInstance().controlResource(viewModel.colorId, viewModel.productId)
                val resultMapper = ResultMapper(15)
                // ResultMapper runs on the common ForkJoinPool, and the completion handler runs on
                // the main-thread executor.
                val mappedFuture = coverFuture.thenApplyAsync({ resultMapper(it) }, ForkJoinPool.commonPool())
                val completionHandler = CompletionHandler(4, viewModel, future)
                mappedFuture.whenCompleteAsync(
                    { result, error -> completionHandler(result, error as Throwable?) },
                    MelodyThreads.MainThread.executor
                )
            }
            val fileCallback = DressDispatchCallback(3, coverCallback)
            // thenAccept has no executor. In the cached case the callback runs at once inside this
            // bind; otherwise it runs on the thread that completes the future. An exceptional
            // completion skips it.
            future.thenAccept { fileCallback(it) }
        } else if (!item.imgUrl.isNullOrEmpty()) {
            Glide.with(holder.itemView.context)
                .load(item.imgUrl)
                .into(imgCoverImage)
            // The other cover view is hidden explicitly because a recycled holder may still show
            // the previous entry's cover.
            imgCoverImage.visibility = View.VISIBLE
            animCoverImage.visibility = View.GONE
        } else {
            imgCoverImage.visibility = View.GONE
            animCoverImage.visibility = View.GONE
        }

        // The position is read when the cell is tapped. A payload-only rebind does not replace this
        // listener.
        holder.itemView.setOnClickListener {
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) onItemClick(item, currentPosition)
        }
    }

    override fun onBindViewHolder(holder: PersonalDressViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // An empty payload list delegates to the full two-argument bind through super.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Any non-empty payload, whatever it contains, takes this path; selector visibility,
            // title, tags and cover stay from the last full bind.
            val item = getItem(position)
            // 只更新标记状态
            holder.topicMarker.visibility = if (item.isCurrentTopic || item.isCurrentTone) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // 更新选择状态
            holder.topicSelector.setBackgroundResource(
                if (item.isCurrentTopic) R.drawable.dress_item_icon_checked_bg else R.drawable.dress_item_icon_normal_bg
            )
            holder.topicSelector.isSelected = item.isCurrentTopic

            holder.toneSelector.setBackgroundResource(
                if (item.isCurrentTone) R.drawable.dress_item_icon_checked_bg else R.drawable.dress_item_icon_normal_bg
            )
            holder.toneSelector.isSelected = item.isCurrentTone
        }
    }

    inner class PersonalDressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Created once per holder and reused for each bind's tag views.
         */
        val inflater: LayoutInflater = LayoutInflater.from(view.context)

        init {
            // 仅查找，不保存
            val cardView: CardView = view.findViewById(R.id.card_view)
        }

        val coverImage: ImageView = view.findViewById(R.id.cover_image)
        val placeholderImage: ImageView = view.findViewById(R.id.placeholder_image)
        val titleText: TextView = view.findViewById(R.id.title_text)
        val topicMarker: TextView = view.findViewById(R.id.topic_marker)
        val topicSelector: View = view.findViewById(R.id.topic_selector)
        val toneSelector: View = view.findViewById(R.id.tone_selector)
        val tagContainer: LinearLayout = view.findViewById(R.id.tag_container)

        init {
            // 仅查找，不保存
            val defaultText: TextView = view.findViewById(R.id.default_text)
            val cardSubtitle: TextView = view.findViewById(R.id.card_subtitle)
        }
    }
}
