/*
 * Builds log messages about a captured list only when get() is called, with the text chosen by
 * kind. Kinds 0 and 4 report only the size. Kind 7 tolerates a null list. Kind 3 combines the list
 * with a static notification map. Any kind above 7 falls to the default diagnosis message.
 */
package app.callbacks3;

import android.service.notification.StatusBarNotification;

import com.oplus.melody.card.MelodyCardWidgetProvider;
import com.oplus.melody.common.util.NotificationCanceller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Supplier;

public final class DiagnosticMessageSupplier implements Supplier {
    public final int kind;
    public final java.util.List list;

    public DiagnosticMessageSupplier(int kind, java.util.List list) {
        this.kind = kind;
        this.list = list;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        java.util.List list = this.list;
        switch (this.kind) {
            case 0:
                return "setAnimationPathList size=" + list.size();
            case 1:
                return "onGuidePagesChanged:" + list;
            case 2:
                return "onReceiveCustomEq notify:" + list;
            case 3:
                // Kind 3 expects StatusBarNotification elements, and any other element type throws
                // ClassCastException. Each id is written as "id:N" so the active list and the map
                // keys print in the same form.
                ArrayList activeIds = new ArrayList();
                for (Iterator it = list.iterator(); it.hasNext(); ) {
                    activeIds.add("id:" + ((StatusBarNotification) it.next()).getId());
                }
                HashMap hashMap = NotificationCanceller.notificationMap;
                // The list is sized to the map, and NotificationCanceller.notificationMap is read
                // when get() runs, not when the supplier is created.
                ArrayList mapIds = new ArrayList(hashMap.size());
                Iterator entryIterator = hashMap.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    mapIds.add("id:" + ((Map.Entry) entryIterator.next()).getKey());
                }
                return "local changed notification activeList:" + activeIds + " strMap:" + mapIds;
            case 4:
                return "delete " + list.size();
            case 5:
                return MelodyCardWidgetProvider.logCardsObserve(list);
            case 6:
                return "onCustomDataChanged list:" + list;
            case 7:
                // A null list prints "dataList.size: null". Kinds 0, 3 and 4 call methods on the
                // list directly, so they need a non-null list.
                return "getHearingEnhancementDataList, dataList.size: " + (list != null ? Integer.valueOf(list.size()) : null);
            case 8:
                return "repair, repairIds: " + list;
            default:
                return "run, diagnosisIds: " + list;
        }
    }
}
