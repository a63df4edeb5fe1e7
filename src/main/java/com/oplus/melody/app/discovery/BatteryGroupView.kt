package com.oplus.melody.app.discovery

import android.content.res.ColorStateList
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.oplus.melody.R
import com.oplus.melody.model.zipdata.MelodyResourceDO
import java.io.File

/**
 * One battery group of the discovery card (the group view with id groupId under parent): an
 * earphone image and up to three battery texts, left bud, box and right bud. Levels of 0 or below
 * are unknown and not shown. Style values set before [applyLayout] take effect there.
 */
class BatteryGroupView(groupId: Int, parent: View) {
    @JvmField
    val rootView: View? = parent.findViewById(groupId)

    /** The group's image; a detached view when the layout has none, so setting an image is harmless. */
    @JvmField
    val imageView: ImageView = rootView?.findViewById(R.id.battery_icon) ?: ImageView(parent.context)

    private val leftText: TextView? = rootView?.findViewById(R.id.tv_left_battery)
    private val boxText: TextView? = rootView?.findViewById(R.id.tv_box_battery)
    private val rightText: TextView? = rootView?.findViewById(R.id.tv_right_battery)

    @JvmField
    var nightMode = false

    /** Text size in px; 0 keeps the layout's size. */
    @JvmField
    var textSize = 0

    @JvmField
    var textColor: Int? = null

    @JvmField
    var backgroundColor: Int? = null

    /** Color of the level texts while charging. */
    @JvmField
    var foregroundColor: Int? = null

    private var showBattery = true
    private var visible = true
    private val charging = BooleanArray(3)

    fun setShowBattery(showBattery: Boolean) {
        this.showBattery = showBattery
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    /** Clears the levels and shows the batteries again. */
    fun reset() {
        for (text in arrayOf(leftText, boxText, rightText)) {
            text?.text = ""
            text?.visibility = View.GONE
        }
        charging.fill(false)
        showBattery = true
        visible = true
    }

    /** Drops the image and the levels, when the card goes away. */
    fun recycle() {
        clearImage()
        reset()
    }

    fun clearImage() {
        imageView.setImageDrawable(null)
        imageView.scaleX = 1.0f
    }

    /** The resource's image from the unzipped config, else defaultRes (0: no image). */
    fun setImageRes(res: MelodyResourceDO?, zipConfig: DiscoveryResult, defaultRes: Int) {
        val file = resolve(res, zipConfig.rootPath)
        imageView.scaleX = 1.0f
        when {
            file != null -> imageView.setImageURI(Uri.fromFile(file))
            defaultRes != 0 -> imageView.setImageResource(defaultRes)
            else -> imageView.setImageDrawable(null)
        }
    }

    /** The buds image (file, else defaultRes); a single right bud shows the image mirrored. */
    fun setBudsImage(file: File?, defaultRes: Int, side: BudSideOption?) {
        if (file != null) {
            imageView.setImageURI(Uri.fromFile(file))
        } else {
            imageView.setImageResource(defaultRes)
        }
        imageView.scaleX = if (side != null && !side.isLeft) -1.0f else 1.0f
    }

    /** Left bud, box and right bud: each level with its charging flag, shown only when its flag is set. */
    fun updateBuds(
        left: Int, leftCharging: Boolean, showLeft: Boolean,
        box: Int, boxCharging: Boolean, showBox: Boolean,
        right: Int, rightCharging: Boolean, showRight: Boolean
    ) {
        setLevel(0, leftText, left, leftCharging, showLeft)
        setLevel(1, boxText, box, boxCharging, showBox)
        setLevel(2, rightText, right, rightCharging, showRight)
    }

    /** Like [updateBuds], each part shown when its level is known. */
    fun updateSingle(left: Int, leftCharging: Boolean, box: Int, boxCharging: Boolean, right: Int, rightCharging: Boolean) {
        updateBuds(left, leftCharging, left > 0, box, boxCharging, box > 0, right, rightCharging, right > 0)
    }

    private fun setLevel(index: Int, text: TextView?, level: Int, isCharging: Boolean, show: Boolean) {
        charging[index] = isCharging
        if (text == null) {
            return
        }
        if (show && level > 0) {
            text.text = "$level%"
            text.visibility = View.VISIBLE
        } else {
            text.text = ""
            text.visibility = View.GONE
        }
    }

    /** Applies visibility and the style values to the group's views. */
    fun applyLayout() {
        rootView?.let { root ->
            if (!visible) {
                root.visibility = View.GONE
            }
            backgroundColor?.let { root.backgroundTintList = ColorStateList.valueOf(it) }
        }
        val texts = arrayOf(leftText, boxText, rightText)
        for (i in texts.indices) {
            val text = texts[i] ?: continue
            if (!showBattery) {
                text.visibility = View.GONE
            }
            if (textSize > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
            val color = if (charging[i]) foregroundColor ?: textColor else textColor
            color?.let { text.setTextColor(it) }
        }
    }

    private fun resolve(res: MelodyResourceDO?, rootPath: String?): File? {
        val path = res?.path ?: return null
        val file = if (rootPath != null) File(rootPath, path) else File(path)
        return if (file.isFile) file else null
    }
}
