/*
 * Packs an application's ApplicationInfo, a layout type, a target value and a tag into a
 * Parcelable so they can cross process boundaries. The first constructor stores the values
 * directly. The Parcel constructor, reached through CREATOR, rebuilds an instance by reading
 * fields in the order writeToParcel wrote them. The companion object holds integer constants for
 * layouts, view slots and visibility, grouped by source-only IntDef annotations that let lint
 * check arguments at compile time.
 */
package com.oplus.flashbacksdk

import android.content.pm.ApplicationInfo
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.annotation.IntDef
import androidx.annotation.Keep
import androidx.annotation.NonNull

class FlashViews : Parcelable {

    val applicationInfo: ApplicationInfo

    /**
     * LayoutType is only checked by lint, so any Int is stored and survives a round trip through a
     * Parcel unchanged.
     */
    @LayoutType
    val layoutId: Int

    /**
     * A value read back from a Parcel goes through Target.validParameter before it is stored,
     * while the first constructor stores the caller's value as given.
     */
    val target: Int
    /**
     * Never null: when the Parcel yields a null string, the Parcel constructor substitutes
     * "common".
     */
    @NonNull
    val tag: String

    constructor(
        applicationInfo: ApplicationInfo,
        @LayoutType layoutId: Int,
        target: Int,
        tag: String
    ) {
        this.applicationInfo = applicationInfo
        this.layoutId = layoutId
        this.target = target
        this.tag = tag
    }

    /**
     * Reads in the same order writeToParcel writes: layoutId, applicationInfo, target, tag.
     * Changing the order on one side only shifts every later field and corrupts the object.
     */
    constructor(source: Parcel) {
        layoutId = source.readInt()
        applicationInfo = ApplicationInfo.CREATOR.createFromParcel(source)
        target = Target.validParameter(source.readInt())
        tag = source.readString() ?: "common"
    }

    /**
     * Returns 0 because the Parcel carries no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // A null destination writes nothing and raises no error.
        if (dest == null) return
        dest.writeInt(layoutId)
        applicationInfo.writeToParcel(dest, flags)
        dest.writeInt(target)
        dest.writeString(tag)
    }

    companion object {
        /**
         * Every IntDef here has SOURCE retention, so these annotations are gone at runtime and
         * enforce nothing once compiled.
         */
        @IntDef(VIEW_BUTTON_LEFT, VIEW_BUTTON_CENTER, VIEW_BUTTON_RIGHT)
        @Retention(AnnotationRetention.SOURCE)
        annotation class ButtonId

        @IntDef(VIEW_IMAGEVIEW_SMALL, VIEW_IMAGEVIEW_LARGE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class ImageViewId

        @IntDef(VIEW_TEXTVIEW_TITLE, VIEW_TEXTVIEW_CONTENT)
        @Retention(AnnotationRetention.SOURCE)
        annotation class TextViewId

        @Retention(AnnotationRetention.SOURCE)
        annotation class ViewId

        @IntDef(
            LAYOUT_DEFAULT,
            LAYOUT_BUTTON,
            LAYOUT_BUTTON_TWO,
            LAYOUT_IMAGE_BUTTON_THREE,
            LAYOUT_IMAGE_BUTTON_TWO,
            LAYOUT_MEDIA,
            LAYOUT_MEDIA_WITH_BUTTON,
            LAYOUT_UNDEFINE,
            LAYOUT_MEDIA_WITH_IMAGE,
            LAYOUT_SIMPLE
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class LayoutType

        @IntDef(VISIBLE, INVISIBLE, GONE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Visibility

        /**
         * View slot ids run from 0 to 7 and each is distinct; WIN_BACKGROUND_COLOR is not listed
         * in any IntDef.
         */
        const val VIEW_BUTTON_LEFT = 0
        const val VIEW_BUTTON_CENTER = 1
        const val VIEW_BUTTON_RIGHT = 2
        const val VIEW_IMAGEVIEW_SMALL = 3
        const val VIEW_IMAGEVIEW_LARGE = 4
        const val VIEW_TEXTVIEW_TITLE = 5
        const val VIEW_TEXTVIEW_CONTENT = 6
        const val WIN_BACKGROUND_COLOR = 7

        /**
         * 正常显示控件
         */
        const val VISIBLE = View.VISIBLE
        /**
         * 隐藏控件， 在显示相同控件时保持布局不变
         */
        const val INVISIBLE = View.INVISIBLE
        /**
         * 隐藏控件，相当于大小为 0
         */
        const val GONE = View.GONE

        /**
         * Layout values: LAYOUT_SIMPLE is 0, LAYOUT_UNDEFINE is -1, and the rest run from 1 to 8,
         * so all are distinct.
         */
        @Keep
        const val LAYOUT_DEFAULT = 1 // 默认布局
        @Keep
        const val LAYOUT_BUTTON = 2
        @Keep
        const val LAYOUT_BUTTON_TWO = 3
        @Keep
        const val LAYOUT_IMAGE_BUTTON_THREE = 4
        @Keep
        const val LAYOUT_IMAGE_BUTTON_TWO = 5
        @Keep
        const val LAYOUT_MEDIA = 6
        @Keep
        const val LAYOUT_MEDIA_WITH_BUTTON = 7
        @Keep
        const val LAYOUT_UNDEFINE = -1
        @Keep
        const val LAYOUT_MEDIA_WITH_IMAGE = 8
        @Keep
        const val LAYOUT_SIMPLE = 0

        @JvmField
        val CREATOR = object: Parcelable.Creator<FlashViews> {
            override fun createFromParcel(source: Parcel): FlashViews {
                return FlashViews(source)
            }

            // Returns an array of the requested size in which every slot is null.
            override fun newArray(size: Int): Array<FlashViews?> {
                return arrayOfNulls(size)
            }
        }
    }
}
