/*
 * Builds a detail row that shows the earphone's firmware version as its summary and opens the
 * firmware upgrade screen when tapped. Both the summary and the enabled state are refreshed on
 * each earphone update from the view model.
 */
package com.oplus.melody.ui.component.detail.firmwareversion

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes

/**
 * About row of the detail page: the earphone's firmware version as its summary; a click opens the
 * firmware upgrade screen.
 */
class FirmwareVersionItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.melody_ui_firmware_version_title)
        setOnPreferenceClickListener {
            DetailRoutes.open(context, "/ui/firmware_upgrade", viewModel)
            true
        }
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            if (earphone != null) {
                val version = FirmwareVersionVO(earphone)
                // The summary text is built from the earphone type and both version lists, the
                // device's and the headset's.
                summary = EarphoneUtils.getVersionString(version.earphoneType, version.deviceVersionList, version.headsetVersionList)
                // The row is usable only while connectionState is 2; this is checked again on
                // every update.
                isEnabled = earphone.connectionState == 2
            }
        }
    }
}
