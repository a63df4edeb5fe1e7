/*
 * Binds a fixed list of head-motion pages; each shows the same earphone icon, a title, and either
 * its summary or a success tag. The parallel pageSuccessTagVisibleStates array decides this for
 * each position. A caller can change that array and notify with the payload
 * "payload_success_tag_visibility" to switch just those two views without rebinding the text.
 */
package app.earphone.props

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.melody.R

class HeadMotionTryPageAdapter(
    private val items: List<HeadMotionTryPageItem>,
    private val pageSuccessTagVisibleStates: BooleanArray
) : RecyclerView.Adapter<app.earphone.props.HeadMotionTryPageAdapter.ItemViewHolder>() {

    /**
     * 头动尝试结果分页子项视图容器。
     *
     * @property iconView 图标视图。
     * @property titleView 标题文本视图。
     * @property summaryView 摘要文本视图。
     * @property successTagView 成功标记文本视图。
     */
    class ItemViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        /**
         * Looked up once per holder, so the inflated item layout must contain all four ids.
         */
        val iconView: ImageView = itemView.findViewById(R.id.head_motion_result_icon)
        val titleView: TextView = itemView.findViewById(R.id.head_motion_result_title)
        val summaryView: TextView = itemView.findViewById(R.id.head_motion_result_summary)
        val successTagView: TextView = itemView.findViewById(R.id.head_motion_result_success_tag)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): app.earphone.props.HeadMotionTryPageAdapter.ItemViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.melody_ui_head_motion_try_result_page_item, parent, false)
        return app.earphone.props.HeadMotionTryPageAdapter.ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: app.earphone.props.HeadMotionTryPageAdapter.ItemViewHolder, position: Int) {
        val item = items[position]
        // Bounds check: with 2 states for 3 items, position 2 counts as not successful instead of
        // throwing.
        val success = position in pageSuccessTagVisibleStates.indices && pageSuccessTagVisibleStates[position]
        holder.iconView.setImageResource(R.drawable.melody_common_ic_wireless_earphone_left)
        holder.titleView.setText(item.titleRes)
        holder.summaryView.setText(item.summaryRes)
        // Summary and success tag are exclusive: exactly one of them is visible.
        holder.summaryView.visibility = if (success) View.GONE else View.VISIBLE
        holder.successTagView.visibility = if (success) View.VISIBLE else View.GONE
    }

    override fun onBindViewHolder(holder: app.earphone.props.HeadMotionTryPageAdapter.ItemViewHolder, position: Int, payloads: List<Any>) {
        // Partial update: only visibility is refreshed, leaving icon and texts as bound before.
        if (payloads.contains("payload_success_tag_visibility")) {
            val success = position in pageSuccessTagVisibleStates.indices && pageSuccessTagVisibleStates[position]
            holder.summaryView.visibility = if (success) View.GONE else View.VISIBLE
            holder.successTagView.visibility = if (success) View.VISIBLE else View.GONE
            return
        }
        // Any other payload list, including an empty one, falls back to the full bind through
        // super.
        super.onBindViewHolder(holder, position, payloads)
    }
}
