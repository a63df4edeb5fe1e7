/*
 * Lazily builds a status debug line from an Integer, chosen by kind. Kind 2 delegates the text to
 * SmartPlayItem.buildStatusMessage; the others concatenate, so a null value prints as null. Kind 0
 * carries account bind results from DetailStateConsumer.
 */
package app.detail;

import com.oplus.melody.ui.component.detail.weardetection.SmartPlayItem;

import java.util.function.Supplier;

public final class StatusLogSupplier implements Supplier<Object> {
   public final int kind;
   public final Integer value;

   public StatusLogSupplier(Integer value, int kind) {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public Object get() {
      switch (this.kind) {
         case 0:
            return "OnBindOrUnbindAccountClick isSuccess = " + this.value;
         case 1:
            return "videoState:" + this.value;
         case 2:
            return SmartPlayItem.buildStatusMessage(this.value);
         default:
            return "onSwitchStatusChanged status = " + this.value;
      }
   }
}
