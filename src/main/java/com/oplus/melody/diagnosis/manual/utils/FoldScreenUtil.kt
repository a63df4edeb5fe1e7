/*
 * Adjusts diagnosis button widths and image heights for foldable devices. Whether the device folds
 * is looked up once and cached. Whether it is open is read from a global setting on every call.
 * Each setter leaves non-fold devices alone and picks the open or closed dimension resource.
 */
package com.oplus.melody.diagnosis.manual.utils

import com.oplus.melody.R
import android.content.Context
import android.provider.Settings
import android.view.View
import com.oplus.content.OplusFeatureConfigManager

object FoldScreenUtil {
    /**
     * Null until the first isFoldDevice() call; after that it holds the feature lookup result for
     * the life of the process.
     */
    private var sIsSupportFold: Boolean? = null
    private const val FEATURE_FOLD = "oplus.hardware.type.fold"
    private const val SYSTEM_FOLDING_MODE_KEYS = "oplus_system_folding_mode"
    private const val SYSTEM_FOLDING_MODE_CLOSE = 0
    private const val SYSTEM_FOLDING_MODE_OPEN = 1

    @JvmStatic
    fun isFoldDevice(): Boolean {
        if (sIsSupportFold == null) {
            sIsSupportFold = OplusFeatureConfigManager.getInstance()
                .hasFeature(FEATURE_FOLD)
        }
        return sIsSupportFold ?: false
    }

    @JvmStatic
    fun isFoldOpen(context: Context?): Boolean {
        // A missing setting falls back to the closed value, so only a stored 1 counts as open.
        return Settings.Global.getInt(
            context?.contentResolver,
            SYSTEM_FOLDING_MODE_KEYS,
            SYSTEM_FOLDING_MODE_CLOSE
        ) == SYSTEM_FOLDING_MODE_OPEN
    }

    @JvmStatic
    fun setFoldButtonWidth(context: Context?, menuView: View?) {
        // Null arguments and non-fold devices keep their layout width unchanged.
        if (context == null || menuView == null || !isFoldDevice()) {
            return
        }
        val menuViewLayoutParams = menuView.layoutParams
        if (isFoldOpen(context)) {
            // Dimension resources are converted to pixels and then truncated to Int.
            menuViewLayoutParams.width = context.resources.getDimension(R.dimen.melody_dm_fold_open_button_width).toInt()
        } else {
            menuViewLayoutParams.width = context.resources.getDimension(R.dimen.melody_dm_fold_close_button_width).toInt()
        }
        // The params are assigned back so the view is laid out again with the new width.
        menuView.layoutParams = menuViewLayoutParams
    }

    @JvmStatic
    fun setFoldImgHeight(context: Context, view: View) {
        if (!isFoldDevice()) {
            return
        }
        val foldImgView = view.layoutParams
        if (isFoldOpen(context)) {
            foldImgView.height = context.resources.getDimension(R.dimen.melody_dm_fold_open_image_height).toInt()
        } else {
            foldImgView.height = context.resources.getDimension(R.dimen.melody_dm_fold_close_image_height).toInt()
        }
        view.layoutParams = foldImgView
    }
}
