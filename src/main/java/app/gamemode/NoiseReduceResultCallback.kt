/*
 * Reacts to the result of a noise-reduction command sent from a GameSetFragment. Each instance
 * captures the address, productId, requested enable value and a branch number. invoke casts the
 * result to EarphoneAddressStatus and, only when setCommandStatus is 0, logs and records a click
 * event. Each branch uses its own tracking code. Branch 2, the default branch, also posts a UI
 * update to the fragment's view first. A non-zero status only logs.
 */
package app.gamemode

import app.dispatch.UiUpdateTask
import app.feature.FeatureType
import app.oneshot.FlagLogSupplier
import app.ui.handler.LorveTroTask
import app.util.SharedUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.component.detail.gamemode.GameSetFragment
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseFlagSupplier

class NoiseReduceResultCallback: (Any?) -> Unit {

    val branch:Int

    val address: String
    val productId: String
    val fragment: GameSetFragment
    val enable : Boolean

    /**
     * This constructor fixes branch to 2, which selects the else branch in invoke.
     */
    constructor(fragment: GameSetFragment, address: String, productId: String, enable: Boolean) {
        this.fragment = fragment
        this.address = address
        this.productId = productId
        this.enable = enable
        this.branch = 2
    }

    constructor(address: String, productId: String, fragment: GameSetFragment, enable: Boolean, branch: Int) {
        this.branch = branch
        this.address = address
        this.productId = productId
        this.fragment = fragment
        this.enable = enable
    }

    /**
     * A null or differently typed result throws at this cast.
     */
    override operator fun invoke(equResult: Any?) {
        val result = equResult as EarphoneAddressStatus

        when(branch) {
            0 -> {
                // On success, the device name comes from the view model's earphone for productId.
                // The click is recorded with code 29 and enable turned into "1" or "0".
                if (result.setCommandStatus == 0) {
                    LogUtils.d(
                        "GameSetFragment",
                        PersonalNoiseFlagSupplier(10, enable)
                    )
                    val deviceName =
                        EarphoneUtils.getDeviceName(fragment.mGameSetVM.getEarphone(productId))
                    val featureType = FeatureType.NOISE_REDUCE
                    SharedUtils.trackFunClick(29,address,productId,deviceName,
                        (if (enable) 1 else 0).toString())
                }else{
                    LogUtils.d("GameSetFragment", FlagLogSupplier(1, enable))
                }
            }
            1 -> {
                // This is the same flow as branch 0 but uses tracking code 48. For example, enable
                // true with status 0 calls trackFunClick(48, address, productId, deviceName, "1").
                if (result.setCommandStatus == 0) {
                    LogUtils.d(
                        "GameSetFragment",
                        PersonalNoiseFlagSupplier(11, enable)
                    )
                    val deviceName =
                        EarphoneUtils.getDeviceName(fragment.mGameSetVM.getEarphone(productId))
                    val featureType = FeatureType.NOISE_REDUCE
                    SharedUtils.trackFunClick(48,address,productId,deviceName,
                        if(enable) "1" else "0")
                }else{
                    LogUtils.d("GameSetFragment", FlagLogSupplier(3, enable))
                }
            }
            else -> {
                // Any branch other than 0 or 1 lands here, including the value 2 set by the first
                // constructor.
                if (result.setCommandStatus == 0) {
                    // The UI task is posted only when the fragment still has a view. The click
                    // event is then recorded with code 45 either way.
                    fragment.view?.post(UiUpdateTask(fragment, enable,8))
                    LogUtils.d("GameSetFragment", FlagLogSupplier(2, enable))
                    val deviceName =
                        EarphoneUtils.getDeviceName(fragment.mGameSetVM.getEarphone(productId))
                    val featureType = FeatureType.NOISE_REDUCE
                    SharedUtils.trackFunClick(45,address,productId,deviceName,
                        if(enable) "1" else "0")
                }else{
                    LogUtils.d("GameSetFragment", LorveTroTask(8,enable))
                }
            }
        }
    }

}
