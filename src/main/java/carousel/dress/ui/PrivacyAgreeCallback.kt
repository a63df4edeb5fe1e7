/*
 * Handles two privacy-agreement outcomes chosen by kind. Kind 0 takes a Boolean. When it is true,
 * the dress identified by privacyVersion is applied and logged, and the Boolean is returned. Any
 * other kind fills an analytics event with the agreement time, agree type 1, version fields and
 * device details, then sends it.
 */
package carousel.dress.ui

import event.AnalyticsEventBuilder
import app.device.DeviceUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import card.widget.LogMessageSupplier
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.OSUtils
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository

class PrivacyAgreeCallback(val privacyVersion: String, val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        if (kind != 0) {
            val builder = value as AnalyticsEventBuilder
            // Locale.US keeps the timestamp's digits and layout the same whatever the device
            // locale.
            builder.put(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()), "agree_time")
            builder.put(1, "agree_type")
            builder.put(privacyVersion, "privacy_version")
            builder.put("0", "user_agreement_version")
            builder.put(DeviceUtils.getDeviceName(), "device_id")
            builder.put(OSUtils.getOsVersion(), "os_version")
            builder.put(DeviceUtils.getCachedValue(), "app_version")
            builder.send()
            return Unit
        }
        val agreed = value as Boolean
        if (agreed) {
            PersonalDressRepository.getInstance()
                .applyDress(privacyVersion, "1", false, false)
            val message = LogMessageSupplier(privacyVersion, 5)
            LogUtil2.debugLazy("CarouselDressListViewModel", message)
        }
        return agreed
    }
}
