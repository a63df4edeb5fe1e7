/*
 * Success callback for several asynchronous set requests, picked by kind, where flag is the
 * requested value. Kind 0 forwards an account bind result to DetailMainFragment. Kinds 1, 2 and
 * the default read an EarphoneAddressStatus and treat a set command status of 0 as success. On any
 * other status they put the related switch back to the opposite of the requested value.
 */
package app.detail;

import androidx.fragment.app.Fragment;

import app.obveto.ObveToStateSupplier;
import app.obveto.MultipleConnectionFragment;
import app.multidevice.MultiDeviceFragment;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment;

import app.debug.messages.BooleanLogSupplier;

import java.util.function.Consumer;

public final class DetailStateConsumer implements Consumer<Object> {
   public final int kind;
   public final Fragment target;
   public final boolean flag;

   public DetailStateConsumer(Fragment target, boolean flag, int kind) {
      this.kind = kind;
      this.target = target;
      this.flag = flag;
   }

   @Override
   public void accept(Object value) {
      switch (this.kind) {
         case 0:
            Integer state = (Integer)value;
            DetailMainFragment detailMainFragment = (DetailMainFragment) this.target;
            detailMainFragment.getClass();
            // The state is posted before the lazy log line, which carries the same value.
            detailMainFragment.postStateUpdate(state, this.flag);
            LogUtil2.debugLazy("DetailMainFragment", new StatusLogSupplier(state, 0));
            return;
         case 1:
            EarphoneAddressStatus status = (EarphoneAddressStatus)value;
            VoiceAssistFragment voiceAssistFragment = (VoiceAssistFragment) this.target;
            boolean enable = this.flag;
            // A null status counts as a failure, so the switch is reverted just as for a non-zero
            // status.
            if (status == null || status.getSetCommandStatus() != 0) {
               voiceAssistFragment.incomingCallControlSwitch.setChecked(!enable);
               LogUtil2.warn("VoiceAssistFragment", "setIncomingCallControlEnable failed, enable: " + enable);
               return;
            }

            // On success the switch is left alone and only a debug line is logged.
            LogUtil2.debugLazy("VoiceAssistFragment", new BooleanLogSupplier(24, enable));
            return;
         case 2:
            EarphoneAddressStatus earphoneStatus = (EarphoneAddressStatus)value;
            MultipleConnectionFragment multipleConnectionFragment = (MultipleConnectionFragment) this.target;
            multipleConnectionFragment.getClass();
            boolean isChecked = this.flag;
            LogUtil2.debugLazy("MultipleConnection", new ObveToStateSupplier(earphoneStatus, isChecked, 0));
            // Only a non-zero status changes the UI; status 0 leaves the switch as it is.
            if (earphoneStatus.getSetCommandStatus() != 0) {
               multipleConnectionFragment.obveToSwitch.setChecked(!isChecked);
               // Visibility is computed after the revert, so it uses the reverted state. A failed
               // enable (isChecked true) unchecks the switch and so hides the auto-switch
               // preference. The preference shows only when isInitialized is true and the switch
               // is checked.
               multipleConnectionFragment.autoSwitchPreference.setVisible(multipleConnectionFragment.isInitialized && multipleConnectionFragment.obveToSwitch.isChecked());
            }
            return;
         default:
            EarphoneAddressStatus earphoneStatus2 = (EarphoneAddressStatus)value;
            MultiDeviceFragment multiDeviceFragment = (MultiDeviceFragment) this.target;
            multiDeviceFragment.getClass();
            boolean isChecked2 = this.flag;
            LogUtil2.debugLazy("MultipleDevicesConnectionFragmentV2", new ObveToStateSupplier(earphoneStatus2, isChecked2, 1));
            if (earphoneStatus2.getSetCommandStatus() != 0) {
               multiDeviceFragment.obveToSwitch.setChecked(!isChecked2);
               multiDeviceFragment.autoSwitchPreference.setVisible(multiDeviceFragment.isInitialized && multiDeviceFragment.obveToSwitch.isChecked());
               // Same handling as kind 2, followed by updateViews so the rest of the page follows
               // the reverted switch.
               multiDeviceFragment.updateViews();
            }
            return;
      }
   }
}
