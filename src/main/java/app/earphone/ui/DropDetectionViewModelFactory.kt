/*
 * Builds a DropDetectionViewModel for one device address whatever class is requested, using an
 * unchecked cast.
 */
package app.earphone.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.oplus.melody.ui.component.detail.dropdetection.DropDetectionViewModel

class DropDetectionViewModelFactory(val deviceMac: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DropDetectionViewModel(deviceMac) as T
}
