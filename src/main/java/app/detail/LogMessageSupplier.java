/*
 * Lazily builds debug lines about DetailMainRecyclerViewManager, reading its fields when get()
 * runs rather than when the supplier is made. Kind 0 shows deviceType, set by CapabilityObserver;
 * the other kind shows loadCount, set by PersonalDressObserver.
 */
package app.detail;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier<Object> {
   public final int kind;
   public final DetailMainRecyclerViewManager manager;

   public LogMessageSupplier(DetailMainRecyclerViewManager manager, int kind) {
      this.kind = kind;
      this.manager = manager;
   }

   @Override
   public Object get() {
      switch (this.kind) {
         case 0:
            return "codec type changed currentCodecType: " + this.manager.deviceType;
         default:
            return "updatePersonalDressSource list size = " + this.manager.loadCount;
      }
   }
}
