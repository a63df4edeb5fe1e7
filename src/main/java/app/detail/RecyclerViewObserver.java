/*
 * Feeds three kinds of LiveData into DetailMainRecyclerViewManager and refreshes the list item
 * under key. Kind 0 stores the feature ID list, kind 1 the device version list, and the other kind
 * the whitelist configuration. Null input in kinds 0 and 1 only logs; the old value stays and no
 * refresh happens.
 */
package app.detail;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import app.device.DeviceInfo2;

import java.util.List;

public final class RecyclerViewObserver implements androidx.lifecycle.Observer {
   public final int kind;
   public final DetailMainRecyclerViewManager manager;
   public final String key;

   public RecyclerViewObserver(DetailMainRecyclerViewManager manager, String key, int kind) {
      this.kind = kind;
      this.manager = manager;
      this.key = key;
   }

   @Override
   public final void onChanged(Object obj) {
      switch (this.kind) {
         case 0:
            List<Integer> featureIds = (List)obj;
            DetailMainRecyclerViewManager manager = this.manager;
            if (featureIds == null) {
               manager.getClass();
               LogUtil2.debug("DetailMainRecyclerViewManager", "capability is null");
                return;
            }

            // featureIds is later read by PersonalDressObserver when it counts dress items.
            manager.featureIds = featureIds;
            manager.refreshListView(this.key);
            return;
         case 1:
            DeviceInfo2 deviceInfo2 = (DeviceInfo2)obj;
            DetailMainRecyclerViewManager manager2 = this.manager;
            manager2.getClass();
            // Both the device info and its version list must be non-null; otherwise the old
            // versions stay and no refresh happens.
            if (deviceInfo2 != null && deviceInfo2.getDeviceVersionList() != null) {
               manager2.deviceVersions = deviceInfo2.getDeviceVersionList();
               manager2.refreshListView(this.key);
                return;
            }

            LogUtil2.debug("DetailMainRecyclerViewManager", "getVersionInfoList result null");
            return;
         default:
            WhitelistConfigDTO whitelistConfigDTO = (WhitelistConfigDTO)obj;
            DetailMainRecyclerViewManager manager3 = this.manager;
            // Unlike the other kinds, a null whitelist is stored and still triggers a refresh.
            manager3.whitelistConfig = whitelistConfigDTO;
            manager3.refreshListView(this.key);
            return;
      }
   }
}
