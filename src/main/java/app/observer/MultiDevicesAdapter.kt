/*
 * Shows multi-connection devices in a RecyclerView and diffs each submitted list, so rows keep
 * their identity by address and rebind when any field changes. Each bind picks a name, icon, title
 * color and playing indicator from the element's connectionState, deviceType and audio flags, and
 * sends row clicks to itemListener. State 2 is treated as connected: the icon is selected, and
 * either a Lottie animation or a status icon marks the active or main audio device. State 1 shows
 * a fixed string in place of the name.
 */
package app.observer

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.dispatch2.ValueCallbackDispatcher
import app.events2.SwitchSupplier
import app.theme3.ThemeAttrUtil
import app.utils.CommonUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem

class MultiDevicesAdapter(val context: Context) :
    ListAdapter<
            MultiConnectStateDTO.Element,
            MultiDevicesAdapter.DeviceViewHolder>(object : DiffUtil.ItemCallback<MultiConnectStateDTO.Element>() {
        override fun areContentsTheSame(oldItem: MultiConnectStateDTO.Element, newItem: MultiConnectStateDTO.Element): Boolean {
            // This relies on Element equality, so a change in any field rebinds that row.
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: MultiConnectStateDTO.Element, newItem: MultiConnectStateDTO.Element): Boolean {
            // 以设备地址判断是否为同一项
            return oldItem.address == newItem.address
        }
    }) {
    // The inflater is created on first use, which is the first onCreateViewHolder call.
    private val inflater: LayoutInflater by lazy { SwitchSupplier(1, this).invoke() as LayoutInflater }

    // The owner sets this listener; while it is null, row clicks do nothing.
    var itemListener: MultiDevicesManagerItem.ItemListener? = null

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val element = getItem(position)
        element?.let {
            // 设置设备名称，处理空名称
            val deviceName = when {
                // State 1 replaces the stored name with a fixed string resource. Otherwise an
                // empty name falls back to the address, so an unnamed device shows its address.
                element.connectionState == 1 ->
                    context.getString(2131820985)
                TextUtils.isEmpty(element.deviceName) -> element.address
                else -> element.deviceName
            }
            holder.titleView.text = deviceName

            // 设置设备图标
            val deviceIcon = CommonUtils.getDrawable(context, when(element.deviceType) {
                // Any deviceType outside 1 to 4 uses the default drawable.
                1 -> 2131232202
                2 -> 2131232194
                3 -> 2131232206
                4 -> 2131232210
                else -> 2131232199
            })
            holder.iconView.setImageDrawable(deviceIcon)

            // 设置设备连接图标
            holder.iconView.isSelected = element.connectionState == 2

            // 刷新播放动画颜色
            holder.animationView.clearValueCallback(holder.colorKeyPath, LottieProperty.STROKE_COLOR)
            // Clearing and then re-adding the stroke color callback refreshes it on every bind,
            // including rebinds of recycled holders.
            holder.animationView.addValueCallback(holder.colorKeyPath, LottieProperty.STROKE_COLOR, ValueCallbackDispatcher(2, this))

            // 设置动画和标题颜色
            when (element.connectionState) {
                2 -> {
                    // 设置动画和连接图标
                    when {
                        // The order of checks matters: an active audio device plays the animation
                        // even when it is also the main audio device.
                        element.isAudioActive -> {
                            holder.animationView.visibility = View.VISIBLE
                            holder.animationView.playAnimation()
                            holder.statusIcon.visibility = View.GONE
                        }
                        element.isMainAudioDevice -> {
                            holder.animationView.visibility = View.GONE
                            holder.animationView.cancelAnimation()
                            // Progress is reset to 0, so the stopped animation does not stay on a
                            // middle frame when it is shown again.
                            holder.animationView.progress = 0f
                            holder.statusIcon.visibility = View.VISIBLE
                        }
                        else -> {
                            holder.animationView.visibility = View.GONE
                            holder.statusIcon.visibility = View.GONE
                        }
                    }
                    holder.titleView.setTextColor(ThemeAttrUtil.getThemeColor(context, 2130969112, 0))
                }
                else -> {
                    // Every state other than 2 hides both indicators and uses the other theme
                    // color, so a recycled row never keeps a connected look.
                    holder.animationView.visibility = View.GONE
                    holder.titleView.setTextColor(ThemeAttrUtil.getThemeColor(context, 2130969114, 0))
                    holder.statusIcon.visibility = View.GONE
                }
            }

            // 设置点击事件
            holder.itemView.setOnClickListener { itemListener?.onItemClick(element) }
        }
    }

    // Rows are inflated without attaching them to the parent, because RecyclerView attaches them
    // itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder = DeviceViewHolder(inflater.inflate(2131493263, parent, false))

    inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Views are looked up once per holder, and the !! makes a view missing from the layout
        // fail when the holder is created.
        val titleView: TextView = itemView.findViewById<TextView>(2131296721)!!
        val iconView: ImageView = itemView.findViewById<ImageView>(2131296715)!!
        val statusIcon: ImageView = itemView.findViewById<ImageView>(2131296720)!!
        val animationView: LottieAnimationView = itemView.findViewById<LottieAnimationView>(2131296712)!!
        // The "**" wildcard matches every layer under "blue line", which is where the stroke color
        // callback applies.
        val colorKeyPath: KeyPath = KeyPath("blue line", "**")
    }
}
