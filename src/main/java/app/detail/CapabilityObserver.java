/*
 * Observes one of three LiveData values for DetailMainRecyclerViewManager, chosen by kind, and
 * refreshes the list item under key after each usable change. Kind 0 stores a device type, kind 1
 * reacts to any bonded-device change, and the other kind logs a boolean before refreshing.
 */
package app.detail;

import com.oplus.melody.common.util.LogUtil2;

import meltetec.DeviceInfo2;

import app.debug.messages.ToggleLogSupplier;

public final class CapabilityObserver implements androidx.lifecycle.Observer {
   public final int kind;
   public final DetailMainRecyclerViewManager manager;
   public final String key;

   public CapabilityObserver(DetailMainRecyclerViewManager manager, String key, int kind) {
      this.kind = kind;
      this.manager = manager;
      this.key = key;
   }

   @Override
   public final void onChanged(Object value) {
      switch (this.kind) {
         case 0:
            Integer integer = (Integer)value;
            DetailMainRecyclerViewManager manager = this.manager;
            manager.getClass();
            // A null capability leaves deviceType unchanged and skips the refresh.
            if (integer == null) {
               LogUtil2.debug("DetailMainRecyclerViewManager", "capability is null");
            } else {
               manager.deviceType = integer;
               // The lazy message reads manager.deviceType when it is built, so it shows the value
               // just stored.
               LogUtil2.debugLazy("DetailMainRecyclerViewManager", new LogMessageSupplier(this.manager, 0));
               this.manager.refreshListView(this.key);;
            }
            return;
         case 1:
            // The device object is only cast and never read; any change triggers a refresh.
            DeviceInfo2 bondDevice = (DeviceInfo2)value;
            DetailMainRecyclerViewManager manager1 = this.manager;
            manager1.getClass();
            LogUtil2.debug("DetailMainRecyclerViewManager", "getAccountBondDevice onchange");
            this.manager.refreshListView(this.key);
            return;
         default:
            Boolean boolean1 = (Boolean)value;
            DetailMainRecyclerViewManager manager3 = this.manager;
            manager3.getClass();
            // Unboxing needs a non-null Boolean; a null value throws NullPointerException before
            // anything is logged or refreshed.
            boolean flag = (boolean)boolean1;
            LogUtil2.debugLazy("DetailMainRecyclerViewManager", new ToggleLogSupplier(11, flag));
            this.manager.refreshListView(this.key);
            return;
      }
   }
}
