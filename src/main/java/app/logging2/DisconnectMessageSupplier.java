/*
 * Builds a device's log line only when the logger asks for it. Type 0 gives the disconnect text
 * with reason 1002, and any other type gives the needConnect text; both end with the device's
 * toString.
 */
package app.logging2;

import java.util.function.Supplier;

public final class DisconnectMessageSupplier implements Supplier {
   public final int type;
   public final GattDevice device;

   public DisconnectMessageSupplier(GattDevice device, int type) {
      this.type = type;
      this.device = device;
   }

   @Override
   public final Object get() {
      int type = this.type;
      GattDevice device = this.device;
      StringBuilder builder;
      switch (type) {
         case 0:
            builder = new StringBuilder("disconnect, reason: 1002, ");
            break;
         default:
            builder = new StringBuilder("needConnect, ");
      }

      builder.append(device);
      return builder.toString();
   }
}
