/*
 * A Runnable that applies one boolean to a target chosen by an integer type, where the target is
 * held as Any and cast per branch. Both constructors store the same three fields and differ only
 * in argument order. Types 0, 6 and 7 hand the value to the item's applyState, and types 1 and 2
 * set view state directly. Type 5 scans the device list and posts one oneshot task per connected
 * address to the main serial queue. Types 3 and 4, and any type above 7, fall into the game-sound
 * branch.
 */
package app.dispatch

import app.async.MelodyThreads
import app.oneshot.OneshotEarphoneTask
import app.oneshot.OneshotReadyCheckTask
import app.oneshot.OneshotRepository
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager
import com.oplus.melody.ui.component.detail.freedialog.FreeDialogItem
import com.oplus.melody.ui.component.detail.gamemode.GameModeItem
import com.oplus.melody.ui.component.detail.gamemode.GameSetFragment
import com.oplus.melody.ui.component.detail.longpower.LongPowerItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import com.oplus.melody.ui.widget.MelodyRadioPreference
import app.devicecard.NameAndBatteryInfoItem

class UiUpdateTask : Runnable {
    private val type: Int
    /**
     * Must match the type's branch; a wrong pairing throws ClassCastException inside run().
     */
    private val context: Any
    private val bvalue: Boolean

    constructor(context: Any, bvalue: Boolean, type: Int) {
        this.type = type
        this.context = context
        this.bvalue = bvalue
    }

    constructor(bvalue: Boolean, context: Any, type: Int) {
        this.type = type
        this.bvalue = bvalue
        this.context = context
    }

    override fun run() {
        when(type) {
            0-> {
                LongPowerItem.applyState(context as LongPowerItem,bvalue)
            }

            1-> {
                (context as NameAndBatteryInfoItem).statusInfoViews?.setEnabledState(bvalue)
            }

            2-> {
                context as VoiceAssistFragment2
                // Both values are inverted: true unchecks the switch and hides the preference, and
                // safe calls skip either view if it is null.
                context.voiceAssistSwitch?.isChecked = !bvalue
                context.voiceAssistPreference?.isVisible = !bvalue
            }

            5-> {
                // Only devices in connect state 2 with a non-null address are kept; for example,
                // states 2, 2 and 0, where one state-2 address is null, leave one address.
                val devices = DeviceInfoManager.Holder.INSTANCE.getDeviceList()
                val addresses = devices.filter {
                        device ->
                    device.deviceConnectState == 2
                            && device.deviceAddress != null
                }.map {
                        device -> device.deviceAddress
                }
                if (addresses.isNotEmpty()) {
                    for (address in addresses) {
                        // True posts a readiness check per address; false marks the address as
                        // false in deviceConnectingMap on the calling thread, then posts an
                        // earphone task with 0.
                        if (bvalue) {
                            // The filter already removed null addresses, so the non-null
                            // assertions below cannot fail on them.
                            MelodyThreads.MainThread.serialQueue.getHandler().post(
                                OneshotReadyCheckTask(context as OneshotRepository, address!!)
                            )
                        } else {
                            context as OneshotRepository
                            context.deviceConnectingMap.put(address,false)
                            MelodyThreads.MainThread.serialQueue.getHandler().post(
                                OneshotEarphoneTask(
                                    context, address!!, 0)
                            )
                        }
                    }
                }
            }

            6-> {
                FreeDialogItem.applyState(context as FreeDialogItem,bvalue)
            }

            7-> {
                GameModeItem.applyState(context as GameModeItem,bvalue)
            }

            else-> {
                context as GameSetFragment
                // Each child is tested against both preference types separately, so one that
                // matches both gets the same enabled value twice, while a child of any other type
                // is left unchanged.
                for (i in 0 until context.mGameSoundCategory.preferenceCount) {
                    val mPreference = context.mGameSoundCategory.getPreference(i) as? MelodyRadioPreference
                    if (mPreference != null) {
                        mPreference.isEnabled = bvalue
                    }
                    val radioPreference = context.mGameSoundCategory.getPreference(i) as? COUIPreference
                    if (radioPreference != null) {
                        radioPreference.isEnabled = bvalue
                    }
                }
            }
        }
    }


}
