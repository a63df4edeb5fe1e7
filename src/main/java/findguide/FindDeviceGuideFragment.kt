package findguide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseNetworkFragment

/**
 * The find-device guide ("/ui/find_device/guide", opened from the find-device screen): under the
 * find-earphones title it tells how lost earphones are found again.
 */
class FindDeviceGuideFragment : BaseNetworkFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_find_device_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity?)?.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setTitle(R.string.find_device_title)
        }
    }
}
