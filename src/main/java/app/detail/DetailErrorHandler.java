/*
 * Error callback for several set requests, picked by kind, where flag is the value that was
 * requested. Kinds 0 and 1 deal with the failure here and return null, so an exceptionally stage
 * using them completes normally with null. Other kinds hand the error to the item's own
 * handleSetError and return its result.
 */
package app.detail;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.freedialog.FreeDialogItem;
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment;

import java.util.function.Function;

public final class DetailErrorHandler implements Function<Throwable, Object> {
   public final int kind;
   public final Object target;
   public final boolean flag;

   public DetailErrorHandler(Object target, boolean flag, int kind) {
      this.kind = kind;
      this.target = target;
      this.flag = flag;
   }

   @Override
   public Object apply(Throwable exception) {
      switch (this.kind) {
         case 0:
            DetailMainFragment fragment = (DetailMainFragment) this.target;
            fragment.getClass();
            LogUtil2.log(5, "DetailMainFragment", "OnBindOrUnbindAccountClick e2", exception);
            // Reached when the retried account request also fails; it posts state 2 without a
            // further retry.
            fragment.postStateUpdate(2, this.flag);
            return null;
         case 1:
            VoiceAssistFragment voiceAssistFragment = (VoiceAssistFragment) this.target;
            boolean isChecked = this.flag;
            // Puts the switch back to the opposite of the requested value: a failed enable (flag
            // true) leaves it unchecked.
            voiceAssistFragment.incomingCallControlSwitch.setChecked(!isChecked);
            LogUtil2.error("VoiceAssistFragment", "setIncomingCallControlEnable failed, enable: " + isChecked, exception);
            return null;
         case 2:
            return FreeDialogItem.handleSetError((FreeDialogItem) this.target, this.flag, exception);
         default:
            return HearingOptimizeItem.handleSetError((HearingOptimizeItem) this.target, this.flag, exception);
      }
   }
}
