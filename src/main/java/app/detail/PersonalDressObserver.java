/*
 * Keeps DetailMainRecyclerViewManager's loadCount in step with personal dress data and refreshes
 * the list item under key. Kind 0 counts the entries PersonalDressFilter accepts. It uses the
 * manager's featureIds, which RecyclerViewObserver stores, so the count depends on the feature
 * list received before. The other kind only refreshes.
 */
package app.detail;

import com.oplus.melody.model.repository.personaldress.PersonalDressDTO;

import java.util.Collection;
import java.util.Collections;

import app.ai.helpers.MelodyPreferences2;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

public final class PersonalDressObserver implements androidx.lifecycle.Observer {
   public final int kind;
   public final DetailMainRecyclerViewManager manager;
   public final String key;

   public PersonalDressObserver(DetailMainRecyclerViewManager manager, String key, int kind) {
      this.kind = kind;
      this.manager = manager;
      this.key = key;
   }

   @Override
   public final void onChanged(Object value) {
      switch (this.kind) {
         case 0:
            DetailMainRecyclerViewManager manager = this.manager;
            PersonalDressDTO personalDressDTO = (PersonalDressDTO) value;
            // Capability 289 in the manager's feature list becomes the filter's otherFlag.
            boolean containsJl = EarphoneUtils.hasCapability(289, this.manager.featureIds);
            // Becomes the filter's allowFlag: true when the device is not restricted or
            // MelodyPreferences2 reports enabled.
            boolean supportRoundTone = !DeviceUtils.isRestricted(AppContext.application) || MelodyPreferences2.isEnabled();
            Collection<PersonalDressDTO.PersonalDressData> personalDressData = personalDressDTO.getPersonalDressData();
            // A null data list counts as empty, giving loadCount 0; the long count is narrowed to
            // int. loadCount is stored before the lazy log line reads it.
            manager.loadCount = (int) (personalDressData == null ? Collections.<PersonalDressDTO.PersonalDressData>emptyList() : personalDressData)
                    .stream().filter(new PersonalDressFilter(supportRoundTone, containsJl)).count();
            LogUtil2.debugLazy("DetailMainRecyclerViewManager", new LogMessageSupplier(this.manager, 1));
            this.manager.refreshListView(this.key);
            return;
         default:
            this.manager.refreshListView(this.key);
            return;
      }
   }
}
