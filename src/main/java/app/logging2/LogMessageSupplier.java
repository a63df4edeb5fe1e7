/*
 * Builds a device's log line only when the logger asks for it. Type 0 gives the begin connect
 * text, 1 the onRelease text and any other type the begin gattConnect text, each ending with the
 * device's toString.
 */
package app.logging2;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
   public final int type;
   public final GattDevice device;

   public LogMessageSupplier(GattDevice device, int type) {
      this.type = type;
      this.device = device;
   }

   @Override
   public final Object get() {
      int type = this.type;
      GattDevice device = this.device;
      switch (type) {
         case 0:
            return "begin connect " + device;
         case 1:
            return "onRelease, " + device;
         default:
            StringBuilder builder = new StringBuilder("begin gattConnect, ");
            builder.append(device);
            return builder.toString();
      }
   }
}
