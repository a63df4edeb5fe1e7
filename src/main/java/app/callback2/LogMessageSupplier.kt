/*
 * Builds log text on demand from an integer type code, a source object and an int argument. It
 * implements Supplier<String>, so the formatting can wait until get is called. Each branch casts
 * the source to the class its code expects and mixes that object's fields with the argument.
 * MeetingAssistFragment passes type 0 with itself and the freshly computed install state.
 */
package app.callback2

import app.collectlogs.CollectLogsFragment
import app.device2.BtLog
import app.firmware.FirmwareValueHolder
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.firmware.upgrade.FirmwareUpgradeNotifier
import guide.GuideFragment
import app.hearing2.SessionCallbacks
import com.coui.appcompat.checkbox.COUICheckBox
import com.oplus.melody.app.discovery.DiscoveryPageController
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.ui.component.detail.gamemode.GameSetFragment
import com.oplus.melody.ui.widget.MelodyDraggableListPreference
import com.oplus.melody.ui.widget.MelodySingleChoiceRadioView
import android.bluetooth.BluetoothDevice
import android.net.Uri
import java.util.function.Supplier

class LogMessageSupplier(
    val arg: Int,
    val source: Any,
    val type: Int
) : Supplier<String> {

    /**
     * Takes the source first and reorders the arguments into the primary constructor, so both
     * orders build the same object.
     */
    constructor(source: Any, arg: Int, type: Int) : this(arg, source, type)

    /**
     * The source is cast only here, so a source of the wrong class fails with ClassCastException
     * when the text is built, not when the supplier is made.
     */
    override fun get(): String {
        // Any type not listed goes to the else branch, which expects a GameSetFragment.
        return when (type) {
            0 -> "onResume, old: ${((source as MeetingAssistFragment).installState)}, installState: $arg"
            4 -> {
                "tryPrepare retry=$arg path=${source as Uri}"
            }
            8 -> {
                // The prefix and status go into the builder first. SessionCallbacks.appendLogTag
                // then adds the device address, and the branch yields whatever that call returns.
                val builder = StringBuilder("headset profile connect connectionStatus : ").append(arg).append(", device : ")
                val address = (source as BluetoothDevice).address
                val logConfig = BtLog.tagFormatter
                SessionCallbacks.appendLogTag(address, builder)
            }
            10 -> {
                val builder = StringBuilder("compareAndSetStatus ").append(arg).append(" address=")
                val address = (source as FirmwareValueHolder).address
                SessionCallbacks.appendLogTag(address, builder)
            }
            // The device address is passed through LogUtils.maskAddress, not printed raw.
            11 -> "onEventUpgradeError " + arg + " " + LogUtils.maskAddress((source as FirmwareUpgradeFragment).mDeviceAddress)
            12 -> "onFirmwareUpgradeStateChanged upgradeType=" + arg + " address=" + LogUtils.maskAddress((source as FirmwareUpgradeNotifier).mAddress)
            // Reports only whether the clean and upgrade tips exist, as true or false, not their
            // contents.
            14 -> "updateTipView mCleanTip:" + ((source as DiscoveryPageController).cleanTip != null) + " mUpgradeTip:" + ((source as DiscoveryPageController).upgradeTip != null) + " mHiResTag:" + (source as DiscoveryPageController).hiResTag + " showVisibility=" + arg
            // The argument is the rejected index, shown against the list size; index 5 with three
            // themes gives "invalid index(5/3)".
            16 -> "getCurrentPopThemeWithCarousel: invalid index($arg/" + (source as CarouselDressDTO).themeIdList.size + "), fallback to getCurrentPopTheme"
            17 -> "inflateEditMenu, state: " + arg + ", checkBox: " + (source as COUICheckBox)
            18 -> "onClick, isSingleEarConnected: " + (source as CollectLogsFragment).singleEarConnected + ", earSide: " + arg
            19 -> "onItemDelete: " + (source as MelodyDraggableListPreference.Item).title + ", position: " + arg
            21 -> "onClick, type: " + (source as MelodySingleChoiceRadioView).title + ", pos: " + arg
            22 -> "restore pageIndex=" + (source as GuideFragment).pageIndex + " size=" + arg
            // Here the source is a boxed Int holding the previous switch value, and the argument
            // is the new one.
            23 -> "EVENT_ID_BT_EAR_SWITCH_FEATURE oldAlveRixSwitch = " + (source as Int) + ", alveRixSwitch = " + arg
            else -> "select gameSoundType:" + arg + " mGameLowLatencyDisabled:" + (source as GameSetFragment).isGameLowLatencyDisabled
        }
    }
}
