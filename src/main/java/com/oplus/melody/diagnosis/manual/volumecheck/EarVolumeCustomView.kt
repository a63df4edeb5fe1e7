/*
 * Supplies the prompt image and title for the ear volume check card. When the check starts, it
 * opens BaseManualActivity and passes two extras: the device address from CheckCategoryManager and
 * the DiagnosisVolumeFragment class name, which tells the generic activity which screen to show.
 */
package com.oplus.melody.diagnosis.manual.volumecheck

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.manual.BaseManualActivity
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.widget.BaseCustomView

open class EarVolumeCustomView : BaseCustomView {
   override fun getPromptImage(): Int =
      R.drawable.melody_ui_headset_image_check_audio_bg

   override fun getTitleTips(): Int =
      R.string.melody_ui_diagnosis_ear_volume_test

   /**
    * The shorter constructors pass null for attrs and 0 for each style value down to the
    * four-argument one, and only that one calls BaseCustomView.
    */
   constructor(context: Context) : this(context, null)

   constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

   constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

   constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

   override fun startCheckView() {
      val intent: Intent = Intent()
      intent.setClass(getContext(), BaseManualActivity::class.java)
      intent.putExtra("device_mac_info", CheckCategoryManager.getInstance().address)
      // The route is sent as a fully qualified class name string rather than as a class reference.
      intent.putExtra("route_class", DiagnosisVolumeFragment::class.java.getName())
      intent.addFlags(268435456)
      IntentUtil.startActivity(getContext(), intent)
      LogUtil.debug(TAG) { "startCheckView intent = $intent" }
   }

   companion object {
      /** The log line of startCheckView. */
      @JvmStatic
      fun describeStartCheckView(intent: android.content.Intent): String = "startCheckView intent = $intent"

      private const val TAG = "EarVolumeCustomView"
   }
}
